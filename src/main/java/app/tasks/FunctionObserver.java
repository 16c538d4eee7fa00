/*
 * Wraps a Kotlin one-argument function as a LiveData Observer, so each emitted value goes straight
 * to that function. Equality and hash code come only from the wrapped function, exposed through
 * getFunctionDelegate. Two wrappers of the same function therefore count as one observer wherever
 * equals and hashCode are used.
 */
package app.tasks;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionObserver implements Observer, FunctionAdapter {

    /**
     * Every branch of onChanged, equals and hashCode does the same work, so the value of mode does
     * not change behaviour.
     */
    public final int mode;

    /**
     * Receives each emitted value and serves as the delegate compared in equals; if it is null,
     * onChanged and hashCode throw NullPointerException.
     */
    public final Function1 function;

    public FunctionObserver(int i, Function1 function) {
        this.mode = i;
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object obj) {
        // Each case passes obj to the function unchanged.
        switch (this.mode) {
            case 0:
                this.function.invoke(obj);
                return;
            case 1:
                this.function.invoke(obj);
                return;
            case 2:
                this.function.invoke(obj);
                return;
            case 3:
                this.function.invoke(obj);
                return;
            case 4:
                this.function.invoke(obj);
                return;
            default:
                this.function.invoke(obj);
                return;
        }
    }

    /**
     * True only when obj is both an Observer and a FunctionAdapter whose delegate equals this
     * function; a null obj, or an observer that is not a FunctionAdapter, gives false.
     */
    public final boolean equals(Object obj) {
        switch (this.mode) {
            case 0: {
                boolean same = false;
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on
                    // the first value.
                    same = Intrinsics.areEqual(this.function, ((FunctionAdapter) obj).getFunctionDelegate());
                }
                return same;
            }
            case 1: {
                boolean same = false;
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    same = Intrinsics.areEqual(this.function, ((FunctionAdapter) obj).getFunctionDelegate());
                }
                return same;
            }
            case 2: {
                boolean same = false;
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    same = Intrinsics.areEqual(this.function, ((FunctionAdapter) obj).getFunctionDelegate());
                }
                return same;
            }
            case 3: {
                boolean same = false;
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    same = Intrinsics.areEqual(this.function, ((FunctionAdapter) obj).getFunctionDelegate());
                }
                return same;
            }
            case 4: {
                boolean same = false;
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    same = Intrinsics.areEqual(this.function, ((FunctionAdapter) obj).getFunctionDelegate());
                }
                return same;
            }
            default: {
                boolean same = false;
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    same = Intrinsics.areEqual(this.function, ((FunctionAdapter) obj).getFunctionDelegate());
                }
                return same;
            }
        }
    }

    /**
     * Uses only the function's hash, so two wrappers that equals accepts also share a hash code.
     */
    public final int hashCode() {
        switch (this.mode) {
            case 0:
                return this.function.hashCode();
            case 1:
                return this.function.hashCode();
            case 2:
                return this.function.hashCode();
            case 3:
                return this.function.hashCode();
            case 4:
                return this.function.hashCode();
            default:
                return this.function.hashCode();
        }
    }
}
