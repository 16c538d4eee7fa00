/*
 * Android view model holding a live list of project entities, a position and a search query that
 * starts empty; the loading work is done by LoadProjectsTask.
 */
package app.tasks;

import android.app.Application;

public final class LyricsViewModel extends androidx.lifecycle.AndroidViewModel {
    public androidx.lifecycle.MutableLiveData<java.util.List<app.projects.ProjectEntity>> videos;
    public int position;
    public String query;

    public LyricsViewModel(Application application) {
        super(application);
        this.query = "";
    }

    /**
     * Launches a coroutine in this view model's scope that loads the items.
     */
    public final void loadVideos() {
        // Runs on the IO dispatcher inside viewModelScope, so a running load is cancelled when the
        // view model is cleared.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this),
                kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                new LoadProjectsTask(this, null));
    }
}
