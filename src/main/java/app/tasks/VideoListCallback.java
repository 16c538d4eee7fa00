package app.tasks;

import com.pellania.fragments.ChooseVideoFragment;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.MainActivity;

import app.media.MediaItem2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callbacks of the video screen, one class for all of them; mode picks the job:
 * 1 a row was tapped (arg: its position): the video is opened as the video project;
 * 2 a row was long-pressed (arg: its position): the video plays in the device's player;
 * 3 MainActivity.importVideo finished (arg: the path of the copy, null when it failed): the copy is opened.
 */
public final class VideoListCallback implements Function1<Object, Unit> {
    public final ChooseVideoFragment fragment;
    public final int mode;

    public VideoListCallback(ChooseVideoFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public Unit invoke(Object arg) {
        MainActivity activity = fragment.getMainActivity();
        switch (mode) {
            case 1:
                fragment.openVideoItem((MediaItem2) fragment.adapter.differ.getCurrentList().get((Integer) arg));
                break;
            case 2:
                activity.openVideoExternally((MediaItem2) fragment.adapter.differ.getCurrentList().get((Integer) arg));
                break;
            default:
                String path = (String) arg;
                if (path == null) {
                    activity.showSomethingWentWrong();
                } else {
                    EditorViewModel.editingVideo = true;
                    activity.openVideo(path);
                    activity.navigateBack();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
