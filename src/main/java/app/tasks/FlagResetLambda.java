/*
 * Packs several no-argument callbacks into one Function0 class whose behaviour is fixed by an
 * index given at construction, with ten shared VARIANT instances for indices 0 to 9. invoke()
 * either returns a value directly or calls resetFlags(), which writes one static flag in another
 * class, and then returns Unit.
 */
package app.tasks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.media.FileCopier;
import app.media.MediaUriResolver;
import com.pellania.melrarel.VideoRendererWorker;

import java.util.ArrayList;

public final class FlagResetLambda extends Lambda implements Function0 {
    public static final FlagResetLambda VARIANT_0 = new FlagResetLambda(0);
    public static final FlagResetLambda VARIANT_1 = new FlagResetLambda(1);
    public static final FlagResetLambda VARIANT_2 = new FlagResetLambda(2);
    public static final FlagResetLambda VARIANT_3 = new FlagResetLambda(3);
    public static final FlagResetLambda VARIANT_4 = new FlagResetLambda(4);
    public static final FlagResetLambda VARIANT_5 = new FlagResetLambda(5);
    public static final FlagResetLambda VARIANT_6 = new FlagResetLambda(6);
    public static final FlagResetLambda VARIANT_7 = new FlagResetLambda(7);
    public static final FlagResetLambda VARIANT_8 = new FlagResetLambda(8);
    public static final FlagResetLambda VARIANT_9 = new FlagResetLambda(9);
    /**
     * Chooses the branch in both switches; an index outside 0–9 falls to both default branches and
     * behaves like 9.
     */
    public final int index;

    public FlagResetLambda(int i) {
        super(0);
        this.index = i;
    }

    /**
     * Index 0, 1, 2 and 9 set FileCopier.cancelled, 3 and 4 clear VideoRendererWorker.busy, 6 sets
     * MediaUriResolver.failed and 8 writes nothing.
     */
    public final void resetFlags() {
        switch (this.index) {
            case 0:
                FileCopier.cancelled = true;
                return;
            case 1:
                FileCopier.cancelled = true;
                return;
            case 2:
                FileCopier.cancelled = true;
                return;
            case 3:
                VideoRendererWorker.busy = false;
                return;
            case 4:
                VideoRendererWorker.busy = false;
                return;
            case 6:
                MediaUriResolver.failed = true;
                return;
            case 8:
                return;
            // Also reached for 5 and 7, but invoke() never calls this method for those two.
            default:
                FileCopier.cancelled = true;
                return;
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.index) {
            case 0:
                resetFlags();
                return unit;
            case 1:
                resetFlags();
                return unit;
            case 2:
                resetFlags();
                return unit;
            case 3:
                resetFlags();
                return unit;
            case 4:
                resetFlags();
                return unit;
            // Indices 5 and 7 return a value without touching any flag; 7 builds a new empty list
            // on each call, so callers never share one.
            case 5:
                return Boolean.FALSE;
            case 6:
                resetFlags();
                return unit;
            case 7:
                return new ArrayList();
            case 8:
                resetFlags();
                return unit;
            default:
                resetFlags();
                return unit;
        }
    }
}
