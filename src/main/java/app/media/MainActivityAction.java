/*
 * Turns an integer progress report into a UI update on the main activity, and the variant fixed at
 * construction picks the target. Variants 0 and 1, and any variant above 6, post the value
 * unchanged to the view model's selectedIndex. Variants 2 and 3 map a 0–100 value into the first
 * 90 and the last 10 points of one shared scale. Variants 4 and 5 forward the value to the current
 * fragment's primary or secondary progress. Variant 6 is handled only in invoke and drives the
 * activity's progress circle directly.
 */
package app.media;

import com.google.android.gms.internal.ads.i5;
import com.pellania.myviews.ProgressCircle;
import com.pellania.melrarel.MainActivity;

import app.tasks.BaseFragment;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import checks.Preconditions;

public final class MainActivityAction extends Lambda implements Function1 {
    public final MainActivity activity;
    public final int variant;

    /**
     * Shared target of invoke for every variant except 6, so the switch here covers the
     * value-mapping rules and variant 6 falls to the default branch.
     */
    public final void applyProgress(int value) {
        int variant = this.variant;
        MainActivity activity = this.activity;
        switch (variant) {
            case 0:
                activity.getViewModel().selectedIndex.postValue(value);
                return;
            case 1:
                activity.getViewModel().selectedIndex.postValue(value);
                return;
            // Example: 50 gives (int)(0.5 × 90) = 45 and 100 gives 90, so this stage ends exactly
            // where variant 3 begins.
            case 2:
                // first stage fills 90% of the bar
                activity.getViewModel().selectedIndex.postValue((int) (value / 100.0F * 90));
                return;
            // Example: 0 gives 90, 50 gives 95 and 100 gives 100. The int cast truncates, so 99
            // gives (int)9.9 + 90 = 99.
            case 3:
                // second stage fills the remaining 10%
                activity.getViewModel().selectedIndex.postValue((int) (value / 100.0F * 10) + 90);
                return;
            case 4:
                {
                    // Nothing happens when no fragment is current. How the value is shown is left
                    // to the fragment.
                    BaseFragment current = activity.currentFragment;
                    if (current != null) {
                        current.updatePrimaryProgress(value);
                    }
                    return;
                }
            case 5:
                {
                    BaseFragment current = activity.currentFragment;
                    if (current != null) {
                        current.updateSecondaryProgress(value);
                    }
                    return;
                }
            default:
                activity.getViewModel().selectedIndex.postValue(value);
                return;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                applyProgress(((Number) obj).intValue());
                return unit;
            case 1:
                applyProgress(((Number) obj).intValue());
                return unit;
            case 2:
                applyProgress(((Number) obj).intValue());
                return unit;
            case 3:
                applyProgress(((Number) obj).intValue());
                return unit;
            case 4:
                applyProgress(((Number) obj).intValue());
                return unit;
            case 5:
                applyProgress(((Number) obj).intValue());
                return unit;
            case 6:
                {
                    // Variant 6 requires an Integer, and null fails the not-null check reported as
                    // "it".
                    Integer integer = (Integer) obj;
                    Preconditions.checkNotNullExpressionValue(integer, "it");
                    int intValue = integer;
                    MainActivity activity = this.activity;
                    // Only a positive value changes the circle. A value of zero or less leaves it
                    // as it is.
                    if (intValue > 0) {
                        i5 binding = activity.binding;
                        // binding is a late-initialised property, so reading it before it is
                        // assigned throws the uninitialized-property exception rather than failing
                        // later.
                        if (binding == null) {
                            Preconditions.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ProgressCircle progressCircle = (ProgressCircle) binding.i;
                        // Indeterminate mode is switched off only when it is on, so repeated
                        // updates skip the setter.
                        if (progressCircle.indeterminate) {
                            progressCircle.setIndeterminate(false);
                        }
                        i5 binding2 = activity.binding;
                        if (binding2 == null) {
                            Preconditions.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((ProgressCircle) binding2.i).setProgress(intValue);
                    } else {
                        int padding = MainActivity.iconPaddingPx;
                        activity.getClass();
                    }
                    return unit;
                }
            default:
                applyProgress(((Number) obj).intValue());
                return unit;
        }
    }

    /**
     * super(1) declares an arity of one argument. The variant stays fixed for the object's
     * lifetime.
     */
    public MainActivityAction(MainActivity mainActivity, int i) {
        super(1);
        this.variant = i;
        this.activity = mainActivity;
    }
}
