package app.tasks

import android.net.Uri
import com.pellania.fragments.ChooseSongFragment
import com.pellania.melrarel.EditorViewModel

suspend fun loadSongFromUri(fragment: ChooseSongFragment, data: Uri) {
    val activity = fragment.mainActivity()
    val viewModel = activity.viewModel
    val audioPath = viewModel.loadAudioFromUri(data)
    // A null path leaves the editing flag and the please-wait dialog unchanged.
    if (audioPath != null) {
        EditorViewModel.editingVideo = false
        activity.setAudioPath(audioPath)
        activity.hidePleaseWait()
        activity.clearGlideMemory()
    }
}
