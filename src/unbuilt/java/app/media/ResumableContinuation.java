/*
 * Resumption step for ImportLoader.load: h stores the result it receives and sets the top bit of
 * label. It then calls the parent's load again, with null for the first three arguments and this
 * object last.
 */
package app.media;

public final class ResumableContinuation extends g8.c_2 {
    public Object lastResult;
    public l8.m_2 state;
    public int label;
    public final ImportLoader parent;

    public ResumableContinuation(
            ImportLoader importLoader, e8.e_2 continuation) {
        super(continuation);
        this.parent = importLoader;
    }

    @Override
    public final Object h(Object result) {
        this.lastResult = result;
        this.label |= Integer.MIN_VALUE;
        return this.parent.load(null, null, null, this);
    }
}
