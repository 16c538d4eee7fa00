/*
 * Runnable that fits a video of the given size into the player container. It publishes the result
 * as MainActivity.bitmapWidth and bitmapHeight, then calls the activity's updateBitmaps and the
 * controller's releaseScreen. It reads view sizes, which are zero before layout.
 */
package app.media;

import android.widget.FrameLayout;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.MainActivity;

import checks.Preconditions;

public final class VideoResizer implements Runnable {
    public final PlaybackController2 controller;
    public final int videoWidth;
    public final int videoHeight;

    public VideoResizer(PlaybackController2 this$0, int videoWidthIn, int videoHeightIn) {
        this.controller = this$0;
        this.videoWidth = videoWidthIn;
        this.videoHeight = videoHeightIn;
    }

    @Override
    public final void run() {
        PlaybackController2 playbackController = controller;
        Preconditions.checkNotNullParameter(playbackController, "this$0");
        int containerWidth = ((FrameLayout) playbackController.binding().videoContainer).getWidth();
        // The usable height is the container height minus the value q1_2.j returns for 60 and the
        // activity.
        int containerHeight = ((FrameLayout) playbackController.binding().videoContainer).getHeight() - q1_2.j(60, playbackController.getActivity());
        MainActivity activity = playbackController.getActivity();
        int videoWidthIn = videoWidth;
        float aspect = (float) videoWidthIn / videoHeight;
        // Fit the video into the container, never wider than its own width
        int width = Math.min(containerWidth, videoWidthIn);
        int height = (int) (width / aspect);
        // The width is capped by both the container and the video. If the height from the aspect
        // ratio is too tall, the cap becomes the height and the width shrinks. For example, a
        // 1080x1920 video in a 1080-wide, 1300-high area gives width 1080 and height 1920, which
        // exceeds 1300, so the width becomes 1300 × 0.5625 = 731.
        if (height > containerHeight) {
            width = (int) (containerHeight * aspect);
        } else {
            // containerHeight is reused as the final height.
            containerHeight = height;
        }
        MainActivity.bitmapWidth = width;
        MainActivity.bitmapHeight = containerHeight;
        activity.updateBitmaps();
        playbackController.releaseScreen();
    }
}
