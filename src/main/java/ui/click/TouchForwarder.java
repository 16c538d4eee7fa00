package ui.click;

import android.view.MotionEvent;
import android.view.View;

import adapters.ThumbnailsAdapter;
import app.media.GestureHandler;

/**
 * Touch listener chosen by kind: 1 is a cell of the frames strip (a press on a resize handle starts
 * a resize, which ThumbnailsRecyclerView then carries out), 2 hands the touches of the player view
 * to its GestureHandler.
 */
public final class TouchForwarder implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    public TouchForwarder(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (kind == 1) {
            ThumbnailsAdapter adapter = (ThumbnailsAdapter) target;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && ThumbnailsAdapter.showResizers) {
                Integer position = adapter.getPositionOf(v);
                if (position != null) {
                    float x = event.getX();
                    // thumbHeight tells the recycler view which edge was pressed: 0 the start
                    // edge (the frame before pairs with this one), 1 the end edge.
                    boolean startEdge = position > 0 && x < adapter.resizerTouchMargin;
                    boolean endEdge = position < adapter.getItemCount() - 1 && x > v.getWidth() - adapter.resizerTouchMargin;
                    if (startEdge || endEdge) {
                        adapter.lastX = position;
                        adapter.thumbHeight = startEdge ? 0 : 1;
                        ThumbnailsAdapter.isResizing = true;
                        if (adapter.onResize != null) {
                            adapter.onResize.invoke();
                        }
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // The cell sees the release only when the strip did not take the gesture over,
                // i.e. there was no drag: no resize happened.
                ThumbnailsAdapter.isResizing = false;
            }
            return false;
        }
        GestureHandler handler = (GestureHandler) target;
        handler.scaleDetector.onTouchEvent(event);
        handler.gestureDetector.onTouchEvent(event);
        return true;
    }
}
