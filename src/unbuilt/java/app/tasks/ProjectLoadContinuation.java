/*
 * Holds the suspended state of MyProjectsFragment.load. invokeSuspend stores the resumed result
 * and sets the top bit of label, keeping its lower bits. It then calls load again with this same
 * object as the continuation.
 */
package app.tasks;

import com.pellania.fragments.MyProjectsFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProjectLoadContinuation extends ContinuationImpl {
    public l8.k_2 ref;
    public Object result;

    public int label;

    public final MyProjectsFragment fragment;

    public ProjectLoadContinuation(MyProjectsFragment myProjectsFragment, Continuation continuation) {
        super(continuation);
        this.fragment = myProjectsFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MyProjectsFragment.load(this.fragment, null, this);
    }
}
