package app.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.pellania.melrarel.RecentColors;

import java.util.ArrayList;

/**
 * A tap on a recent-colour swatch gives that colour to the picker. The swatches are measured the
 * way RecentColors draws them: side = height (32 when taller than 128), a gap of a tenth of the
 * side, the most recent colour first.
 */
public final class RecentColorTouchListener implements View.OnTouchListener {
    public final RecentColors recentColors;
    public final ColorPicker colorPicker;

    public RecentColorTouchListener(RecentColors recentColors, ColorPicker colorPicker) {
        this.recentColors = recentColors;
        this.colorPicker = colorPicker;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            ArrayList<Integer> colors = recentColors.getColors();
            int side = recentColors.getHeight() > 128 ? 32 : recentColors.getHeight();
            int step = side + (int) (0.1f * side);
            if (colors != null && step > 0) {
                int slot = (int) (event.getX() / step);
                if (slot >= 0 && slot < colors.size()) {
                    int color = colors.get(colors.size() - 1 - slot);
                    colorPicker.setColor(color);
                    colorPicker.setNewCenterColor(color);
                }
            }
        }
        return true;
    }
}
