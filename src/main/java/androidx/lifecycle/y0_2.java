package androidx.lifecycle;

import android.view.View;
import android.widget.ImageView;

import com.pellania.melrarel.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The frames strip's draw callback (q): a ThumbnailImageView does not draw itself, so when it has a
 * new drawable its parent is redrawn to tile that drawable. The drawable last tiled is kept as the
 * parent's tag, so a redraw of the parent does not start another one.
 */
public final class y0_2 implements Function1<Object, Unit> {
    public static final y0_2 q = new y0_2();

    @Override
    public final Unit invoke(Object view) {
        ImageView image = (ImageView) view;
        View parent = (View) image.getParent();
        if (parent != null && parent.getTag(R.id.thumb_image) != image.getDrawable()) {
            parent.setTag(R.id.thumb_image, image.getDrawable());
            parent.invalidate();
        }
        return Unit.INSTANCE;
    }
}
