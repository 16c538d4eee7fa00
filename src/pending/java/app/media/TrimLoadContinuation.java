package app.media;

/**
 * Suspend block that clears the fragment's selection. b builds a fresh instance for each run, so
 * each one holds its own continuation.
 */
public final class TrimLoadContinuation extends g8.f_2 implements k8.p_2 {
    public final app.tasks.BaseFragment fragment;

    public TrimLoadContinuation(app.tasks.BaseFragment baseFragment, e8.e_2 continuation) {
        super(continuation);
        this.fragment = baseFragment;
    }

    @Override
    public final e8.e_2 b(Object obj, e8.e_2 continuation) {
        return new TrimLoadContinuation(this.fragment, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // Runs the body directly and returns the unit value. The first argument is not used by b.
        TrimLoadContinuation continuation = (TrimLoadContinuation) b((t8.s_2) obj, (e8.e_2) obj2);
        b8.g_2 unit = b8.g_2.a;
        continuation.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object obj) {
        l4.a_2.z(obj);
        this.fragment.onSelectionCleared();
        return b8.g_2.a;
    }
}
