package callbacks;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.pellania.fragments.ChooseSongFragment;
import com.pellania.fragments.MyVideosFragment;

import app.tasks.MediaLibraryViewModel;

/**
 * Activity-result callbacks of the screens, one class for all of them; kind picks the job:
 * 7 ChooseSongFragment's file picker gave a song Uri (null when nothing was picked): the song is imported;
 * 9 MyVideosFragment's MediaStore request came back: after an accepted delete request (vm.storageMode 2) the
 * list is read again, after an accepted write request (storageMode 1) the pending rename goes on.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ResultCallback implements ActivityResultCallback {
    public final Object fragment;
    public final int kind;

    public ResultCallback(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 7:
                if (result != null) {
                    ((ChooseSongFragment) fragment).importSong((Uri) result);
                }
                return;
            default:
                MyVideosFragment myVideosFragment = (MyVideosFragment) fragment;
                MediaLibraryViewModel vm = myVideosFragment.viewModel;
                if (((ActivityResult) result).getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                if (vm.storageMode == 2) {
                    myVideosFragment.exitMultiSelect();
                    myVideosFragment.onSelectionCleared();
                } else if (vm.storageMode == 1 && vm.repository != null) {
                    myVideosFragment.renameVideo(vm.query, vm.repository);
                }
                return;
        }
    }
}
