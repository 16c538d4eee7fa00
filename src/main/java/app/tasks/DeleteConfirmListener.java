package app.tasks;

import android.media.MediaScannerConnection;

import com.pellania.fragments.MyVideosFragment;
import com.pellania.melrarel.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaItem2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs when the user confirms a delete on MyVideosFragment before API 30 (from API 30 MediaStore asks
 * instead): mode 0 deletes the selected videos and leaves multi-select, mode 1 the video of the row menu
 * (contextPosition). The files are deleted, MediaStore is told, and the list is read again.
 */
public final class DeleteConfirmListener implements Function0<Unit> {
    public final MyVideosFragment fragment;
    public final int mode;

    public DeleteConfirmListener(MyVideosFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public Unit invoke() {
        MainActivity activity = fragment.requireMainActivity();
        List<MediaItem2> videos = new ArrayList<>();
        if (mode == 0) {
            for (MediaItem2 item : fragment.adapter.getCurrentList()) {
                if (item.selected) videos.add(item);
            }
        } else {
            videos.add(fragment.adapter.getItem(fragment.contextPosition));
        }
        String[] paths = new String[videos.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = videos.get(i).path;
            new File(paths[i]).delete();
        }
        MediaScannerConnection.scanFile(activity, paths, null, null);
        if (mode == 0) fragment.exitMultiSelect();
        fragment.onSelectionCleared();
        return Unit.INSTANCE;
    }
}
