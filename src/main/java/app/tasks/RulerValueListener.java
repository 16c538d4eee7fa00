/*
 * Reacts to changes in a ruler's value on behalf of the main fragment, with the kind picking which
 * editor setting the float drives. Kind 1 sets a style value, 2 sets the timeline zoom or
 * thumbnail width, 3 the subtitle text scale, and 4 maxLines and shadow alpha. Other kinds,
 * including 0, return Unit without doing anything. Kinds 2 to 4 write through the activity's view
 * model and then make the thumbnails or the player refresh.
 */
package app.tasks;

import android.graphics.Color;

import adapters.ThumbnailsAdapter;
import app.audio.playback.AudioTimeline;
import kotlin.Unit;
import checks.Preconditions;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.RulerDecimal;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import kotlin.jvm.functions.Function2;
import helpers.MediaHelper;
import kotlin.jvm.internal.Lambda;
import app.media.SubtitleStyle;

import java.util.ArrayList;

public final class RulerValueListener extends Lambda implements Function2 {
    public final int kind;
    public final MainFragment fragment;

    public RulerValueListener(int kind, MainFragment mainFragment) {
        super(2);
        this.kind = kind;
        this.fragment = mainFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RulerDecimal rulerDecimal = (RulerDecimal) obj;
        float floatValue = ((Number) obj2).floatValue();
        // The ruler argument is only checked and is not otherwise used.
        Preconditions.checkParameter(rulerDecimal, "<anonymous parameter 0>");
        int kind = this.kind;
        MainFragment mainFragment = this.fragment;
        switch (kind) {
            case 1:
                // The float is truncated to int, so 3.9 becomes 3.
                mainFragment.applyStyleValue((int) floatValue, mainFragment.getMainActivity().getViewModel().subtitleStyle.visible);
                return Unit.INSTANCE;
            case 2:
                int defaultValue = MainFragment.DEFAULT_VALUE;
                // With subtitles loaded the ruler acts as zoom: frameWidth = (int)(4 - value), so
                // 0 gives 4 and 2.5 gives 1. Otherwise the value is added as pixels to
                // min_thumbs_width.
                if (mainFragment.getMainActivity().hasLoadedSubtitles()) {
                    mainFragment.getMainActivity().getViewModel().frameWidth = (int) (4 - floatValue);
                    mainFragment.getMainPanel().getSoundTrackLayout().setZoomLevel(mainFragment.getMainActivity().getViewModel().frameWidth);
                    int initMarker = MainActivity.INIT_MARKER;
                    AudioTimeline audioTimeline = mainFragment.getMainActivity().getViewModel().audioEditor;
                    Preconditions.checkNotNull(audioTimeline);
                    // thumbsWidth becomes what pixelsFromTime returns for scaleFactor times 1000,
                    // truncated to int.
                    MainActivity.thumbsWidth = audioTimeline.pixelsFromTime((int) (MainActivity.scaleFactor * 1000));
                    mainFragment.refreshThumbnails(false);
                    mainFragment.scrollToPlayback();
                } else {
                    int initMarker = MainActivity.INIT_MARKER;
                    MainActivity.thumbsWidth = floatValue + mainFragment.getResources().getDimensionPixelSize(R.dimen.min_thumbs_width);
                    mainFragment.refreshThumbnails(false);
                }
                // Both branches recompute thumbnail pixels and subtitle positions before the
                // adapter refresh, so the rows are rebuilt with the new width.
                mainFragment.getMainActivity().getViewModel().updateThumbnailPixels();
                mainFragment.getMainActivity().getViewModel().updateSubtitlePositions();
                ThumbnailsAdapter thumbnailsAdapter = mainFragment.thumbnailsAdapter;
                // thumbnailsAdapter must be set before this listener fires; an unset adapter
                // reaches throwUninitialized.
                if (thumbnailsAdapter == null) {
                    Preconditions.throwUninitialized("thumbnailsAdapter");
                    throw null;
                }
                thumbnailsAdapter.refresh(false);
                // Only in zoom mode is the sound track moved to the playback position and a
                // kind-20 b_2 posted to the thumbnail list.
                if (mainFragment.getMainActivity().hasLoadedSubtitles()) {
                    mainFragment.getMainPanel().getSoundTrackLayout().seekBy(mainFragment.getPlaybackPosition());
                    mainFragment.getMainPanel().getRvThumbnails().post(new androidx.activity.b_2(mainFragment, 20));
                }
                return Unit.INSTANCE;
            case 3:
                int styleDefault = MainFragment.DEFAULT_VALUE;
                SubtitleStyle subtitleStyle = mainFragment.getMainActivity().getViewModel().subtitleStyle;
                subtitleStyle.textScale = floatValue;
                // The size comes from textSize times the scale rather than from the current paint
                // size, so repeated changes do not compound; textSize 40 with ruler 1.5 gives 60.
                subtitleStyle.paint.setTextSize(subtitleStyle.textSize * floatValue);
                int markerValue = MainActivity.INIT_MARKER;
                ArrayList subtitles = mainFragment.getMainActivity().getViewModel().subtitles;
                EditorViewModel viewModel = mainFragment.getMainActivity().getViewModel();
                int videoWidth = MainActivity.bitmapWidth;
                // The style is reapplied to every subtitle at the current bitmapWidth before the
                // player refresh.
                MediaHelper.applyStyle(subtitles, viewModel.subtitleStyle, videoWidth);
                mainFragment.getPlayer().refresh(true);
                return Unit.INSTANCE;
            case 4:
                // One ruler value sets both maxLines, truncated, and the alpha below.
                mainFragment.getMainActivity().getViewModel().subtitleStyle.maxLines = (int) floatValue;
                int color = mainFragment.getMainActivity().getViewModel().subtitleStyle.shadowRadius;
                float maxAlpha = 255;
                // The ruler value (0..10) sets the alpha, the colour itself stays
                int argb = Color.argb((int) ((floatValue / 10.0f) * maxAlpha), Color.red(color), Color.green(color), Color.blue(color));
                mainFragment.getMainActivity().getViewModel().subtitleStyle.shadowRadius = argb;
                mainFragment.getPlayer().refresh(true);
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
