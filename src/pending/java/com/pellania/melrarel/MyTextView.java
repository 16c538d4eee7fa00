package com.pellania.melrarel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that calls drawCallback after every normal draw pass; with no callback set it draws
 * like a plain text view.
 */
public final class MyTextView extends AppCompatTextView {
    public k8.a_2 drawCallback;

    public MyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        j5.a_2.e(context, "context");
    }

    public final k8.a_2 getOnDraw() {
        return this.drawCallback;
    }

    public final void setOnDraw(k8.a_2 callback) {
        this.drawCallback = callback;
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        j5.a_2.e(canvas, "canvas");
        // The text is drawn first, so the callback always runs after a complete draw.
        super.onDraw(canvas);
        k8.a_2 callback = this.drawCallback;
        if (callback != null) {
            callback.g();
        }
    }
}
