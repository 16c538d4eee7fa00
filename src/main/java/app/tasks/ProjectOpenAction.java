/*
 * Zero-argument action that shows the wait indicator and launches ProjectsFolderSetupTask in the
 * projects fragment's lifecycle scope. Mode 0 first marks the project at the view model's stored
 * position as selected; any other mode launches without marking.
 */
package app.tasks;

import app.projects.ProjectEntity;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MyProjectsFragment;
import com.pellania.melrarel.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProjectOpenAction extends Lambda<Unit> implements Function0<Unit> {

    /**
     * 0 marks a project before launching; any other value only launches.
     */
    public final int mode;

    public final MyProjectsFragment fragment;

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                final MyProjectsFragment myProjectsFragment = this.fragment;
                // Reads the fragment's viewModel; if it is not set yet, the helper throws and the
                // throw null after it is never reached.
                List projects = myProjectsFragment.getAdapter().getCurrentList();
                LyricsViewModel lyricsViewModel = myProjectsFragment.viewModel;
                if (lyricsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                ((ProjectEntity) projects.get(lyricsViewModel.position)).selected = true;
                MainActivity.showPleaseWaitDefault(myProjectsFragment.mainActivity(), null, null, 3);
                // lifecycleScope cancels the task when the fragment's lifecycle is destroyed; the
                // empty context keeps the scope's own dispatcher, and DEFAULT start schedules the
                // task at once.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(myProjectsFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ProjectsFolderSetupTask(myProjectsFragment, null));
                return Unit.INSTANCE;
            default:
                MyProjectsFragment projectsFragment = this.fragment;
                MainActivity.showPleaseWaitDefault(projectsFragment.mainActivity(), null, null, 3);
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(projectsFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ProjectsFolderSetupTask(projectsFragment, null));
                return Unit.INSTANCE;
        }
    }

    public ProjectOpenAction(MyProjectsFragment myProjectsFragment, int i) {
        super(0);
        this.mode = i;
        this.fragment = myProjectsFragment;
    }
}
