/*
 * Runs a zero-argument action for the home screen, chosen by mode, on the fragment and an int
 * argument. Mode 0 navigates from home to the screen named by that argument. Some of those screens
 * need a media permission to be granted first. Mode 1 opens the subtitle menu dialog for a
 * subtitle index. Mode 2 selects a thumbnail unless a video is being edited. Any other mode opens
 * the thumbnail menu.
 */
package app.tasks;

import android.os.Build;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavController;

import app.dialog.SubtitleMenuDialog;
import app.soundtrack.SubtitleData;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MainFragment;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainNavigationAction extends Lambda<Unit> implements Function0<Unit> {

    /**
     * Picks the branch in invoke; 0 navigates, 1 shows the subtitle menu, 2 selects a thumbnail,
     * any larger value opens the thumbnail menu.
     */
    public final int mode;

    public final MainFragment fragment;

    /**
     * In mode 0 a destination id; in the other modes a subtitle or thumbnail index.
     */
    public final int destination;

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                final MainFragment mainFragment = this.fragment;
                final int destinationId = this.destination;
                NavController navController = androidx.navigation.fragment.NavHostFragment.findNavController(mainFragment);
                // Each known destination id maps to one home action; an id that matches none of
                // these branches leaves the screen unchanged.
                if (destinationId == R.id.destination_add_subtitle) {
                    navController.navigate(new ActionOnlyNavDirections(R.id.action_home_to_add_subtitles));
                } else if (destinationId == R.id.destination_audio_trimmer) {
                    navController.navigate(new ActionOnlyNavDirections(R.id.action_home_to_audio_trimmer));
                } else if (destinationId == R.id.destination_choose_song) {
                    // On API 33 and above the media-specific permission is asked for; below it,
                    // external storage. Navigation happens only when requestPermission returns
                    // true, so a false result leaves the user on home.
                    String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.READ_EXTERNAL_STORAGE";
                    // Each permission-gated destination passes its own request code: 50, 60, 70,
                    // 30 or 40.
                    if (mainFragment.mainActivity().requestPermission(50, permission)) {
                        navController.navigate(new ActionOnlyNavDirections(R.id.action_home_to_choose_song));
                    }
                } else if (destinationId == R.id.destination_choose_video) {
                    String permission2 = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.READ_EXTERNAL_STORAGE";
                    if (mainFragment.mainActivity().requestPermission(60, permission2)) {
                        navController.navigate(new ActionOnlyNavDirections(R.id.action_home_to_choose_video));
                    }
                } else if (destinationId == R.id.destination_rendering) {
                    // Rendering asks for WRITE_EXTERNAL_STORAGE below API 33, where the other
                    // gated destinations ask for READ.
                    String permission3 = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.WRITE_EXTERNAL_STORAGE";
                    if (mainFragment.mainActivity().requestPermission(70, permission3)) {
                        navController.navigate(new ActionOnlyNavDirections(R.id.action_home_to_rendering));
                    }
                } else if (destinationId == R.id.destination_my_videos) {
                    String permission4 = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.READ_EXTERNAL_STORAGE";
                    if (mainFragment.mainActivity().requestPermission(30, permission4)) {
                        navController.navigate(new ActionOnlyNavDirections(R.id.action_home_to_my_videos));
                    }
                } else if (destinationId == R.id.destination_my_projects) {
                    navController.navigate(new ActionOnlyNavDirections(R.id.action_home_to_my_projects));
                } else if (destinationId == R.id.destination_help) {
                    navController.navigate(new ActionOnlyNavDirections(R.id.action_home_to_help));
                } else if (destinationId == R.id.destination_image_picker) {
                    String permission5 = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
                    if (mainFragment.mainActivity().requestPermission(40, permission5)) {
                        navController.navigate(new ActionOnlyNavDirections(R.id.action_home_to_image_picker));
                    }
                } else if (destinationId == R.id.destination_my_coins) {
                    navController.navigate(new ActionOnlyNavDirections(R.id.action_home_to_my_coins));
                }
                return Unit.INSTANCE;
            case 1:
                final MainFragment subtitleFragment = this.fragment;
                final int subtitleIndex = this.destination;
                SubtitleMenuDialog subtitleMenuDialog = new SubtitleMenuDialog();
                // The dialog copies the subtitles view's draw-resize-markers flag at the moment it
                // opens.
                subtitleMenuDialog.resizeHidden = subtitleFragment.getMainPanel().getSubtitlesView().getDrawResizeMarkers();
                // subtitleIndex must be valid in the view model's subtitles and lineIndex valid in
                // that subtitle's lines, or get throws.
                SubtitleData subtitle = (SubtitleData) subtitleFragment.mainActivity().getViewModel().subtitles.get(subtitleIndex);
                String text = (String) subtitle.lines.get(subtitle.lineIndex);
                // Trim characters up to and including the space from both ends
                int end = text.length() - 1;
                int start = 0;
                boolean startFound = false;
                // Any char with code up to 32 is trimmed, not only spaces. Example: for "  hi \n",
                // start moves 0 to 2 and end moves 5 to 3, giving "hi". An all-blank or empty text
                // ends with start at end plus 1, giving "".
                while (start <= end) {
                    boolean isSpace = Intrinsics.compare(text.charAt(!startFound ? start : end), 32) <= 0;
                    if (startFound) {
                        if (!isSpace) {
                            break;
                        }
                        end--;
                    } else if (isSpace) {
                        start++;
                    } else {
                        startFound = true;
                    }
                }
                subtitleMenuDialog.subtitleText = text.subSequence(start, end + 1).toString();
                subtitleMenuDialog.setCancelable(true);
                // The dialog's listener carries the same fragment and subtitle index, so its
                // callbacks act on the subtitle shown.
                subtitleMenuDialog.listener = new SubtitleMenuListener(subtitleFragment, subtitleIndex, 1);
                subtitleMenuDialog.show(subtitleFragment.mainActivity().getSupportFragmentManager(), "SubtitleMenu");
                return Unit.INSTANCE;
            case 2:
                MainFragment thumbnailFragment = this.fragment;
                int thumbnailIndex = this.destination;
                // While EditorViewModel.editingVideo is set, no thumbnail is selected; the
                // video_frames_cannot_be_edited string goes to q1_2.T instead.
                if (EditorViewModel.editingVideo) {
                    q1_2.T(thumbnailFragment.mainActivity(), null, R.string.video_frames_cannot_be_edited, null, 5);
                } else {
                    MainFragment.selectThumbnail(thumbnailIndex, thumbnailFragment);
                }
                return Unit.INSTANCE;
            default:
                this.fragment.openThumbnailMenu(this.destination);
                return Unit.INSTANCE;
        }
    }

    /**
     * Argument order is fragment, destination, then mode.
     */
    public MainNavigationAction(MainFragment mainFragment, int destination, int mode) {
        super(0);
        this.mode = mode;
        this.fragment = mainFragment;
        this.destination = destination;
    }
}
