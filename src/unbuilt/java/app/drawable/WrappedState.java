/*
 * Constant state for StateDrawable that holds a ShapeDelegate and a mutated flag; newDrawable
 * hands out a drawable backed by a copy of this state.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import app.melrarel.util.ShapeDelegate;

public final class WrappedState extends Drawable.ConstantState {
    public final ShapeDelegate delegate;
    public boolean mutated;

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    public WrappedState(WrappedState wrappedState) {
        // The copy takes the result of the delegate's own constant state newDrawable rather than
        // reusing this state's delegate reference.
        this.delegate = (ShapeDelegate)wrappedState.delegate.constantState.newDrawable();
        this.mutated = wrappedState.mutated;
    }

    public WrappedState(ShapeDelegate delegate) {
        this.delegate = delegate;
        this.mutated = false;
    }

    @Override
    public final Drawable newDrawable() {
        return new StateDrawable(new WrappedState(this));
    }
}
