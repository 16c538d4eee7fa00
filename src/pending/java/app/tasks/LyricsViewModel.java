package app.tasks;

import android.app.Application;

public final class LyricsViewModel extends androidx.lifecycle.AndroidViewModel {
    public androidx.lifecycle.MutableLiveData videos;
    public int position;
    public String query;

    public LyricsViewModel(Application application) {
        super(application);
        // The query starts as an empty string rather than null.
        this.query = "";
    }

    /**
     * Launches a coroutine in this view model's scope that loads the items.
     */
    public final void loadVideos() {
        // Each call launches a new load.
        com.google.android.gms.internal.play_billing.q1_2.D(androidx.lifecycle.ViewModelKt.getViewModelScope(this),
                kotlinx.coroutines.Dispatchers.getIO(),
                new LoadProjectsTask(this, null),
                2);
    }
}
