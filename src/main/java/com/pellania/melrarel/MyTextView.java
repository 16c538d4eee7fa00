/*
 * Shows text like the app-compatible text view it extends and, once that drawing is done, runs the
 * optional no-argument callback in drawCallback on every draw; setOnDraw installs or replaces it,
 * and null means nothing extra happens.
 */
package com.pellania.melrarel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class MyTextView extends AppCompatTextView {
    public kotlin.jvm.functions.Function0 drawCallback;

    public MyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
    }

    public final kotlin.jvm.functions.Function0 getOnDraw() {
        return this.drawCallback;
    }

    public final void setOnDraw(kotlin.jvm.functions.Function0 callback) {
        this.drawCallback = callback;
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Read into a local once so the check and the call use the same callback.
        kotlin.jvm.functions.Function0 callback = this.drawCallback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
