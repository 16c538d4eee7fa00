package app.media;

import functions.Action;
import functions.UnaryFunction;
import lambdas.LambdaBase;
import results.EmptyResult;

/**
 * Runs the action, if one is set, whatever the variant. The Boolean argument's value is ignored.
 */
public final class ActionCallback extends LambdaBase implements UnaryFunction {
    public final Action action;
    public final int variant;

    @Override
    public final Object invoke(Object obj) {
        ((Boolean) obj).booleanValue();
        // The unboxing above still throws if the argument is null or not a Boolean.
        EmptyResult unit = EmptyResult.INSTANCE;
        switch (this.variant) {
            case 0:
                Action action = this.action;
                if (action != null) {
                    action.invoke();
                }
                break;
            default:
                Action action2 = this.action;
                if (action2 != null) {
                    action2.invoke();
                }
                break;
        }
        return unit;
    }

    public ActionCallback(int i, Action action) {
        super(1);
        this.variant = i;
        this.action = action;
    }
}
