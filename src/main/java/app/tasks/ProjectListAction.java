/*
 * Runs one-argument callbacks for the projects fragment, chosen by mode. Modes 0 to 2 take a
 * position: 0 posts the selected index to the view model, 1 handles a project click, and 2 updates
 * menu visibility. The default mode takes the project list. It resets selection mode when the list
 * is empty and submits the list. It then hides the wait indicator, shows or hides the empty
 * message and resets the menu.
 */
package app.tasks;

import android.view.Menu;
import android.widget.TextView;

import adapters.MyProjectsAdapter;
import bindings.MyProjectsBinding;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MyProjectsFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProjectListAction extends Lambda<Unit> implements Function1<Object, Unit> {

    /**
     * obj is a Number in modes 0, 1 and 2 and a List in any other mode; the wrong type makes the
     * cast throw.
     */
    public final int mode;

    public final MyProjectsFragment fragment;

    @Override
    public final Unit invoke(Object obj) {
        switch (this.mode) {
            case 0:
                int selectedPosition = ((Number) obj).intValue();
                // postValue lets this run off the main thread; if several values are posted before
                // delivery, observers may see only the last.
                this.fragment.mainActivity().getViewModel().selectedIndex.postValue(Integer.valueOf(selectedPosition));
                return Unit.INSTANCE;
            case 1:
                int clickedPosition = ((Number) obj).intValue();
                MyProjectsFragment projectsFragment = this.fragment;
                LyricsViewModel lyricsViewModel = projectsFragment.viewModel;
                if (lyricsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // ProjectOpenAction mode 0 reads this position back to mark the chosen project
                // selected.
                lyricsViewModel.position = clickedPosition;
                if (MainActivity.hasProject) {
                    // With a project already open, q1_2.P gets the title, question, yes and no
                    // strings. It also gets two ProjectActionRunnable instances for the same
                    // position, with modes 0 and 1.
                    q1_2.P(projectsFragment.mainActivity(), R.string.you_have_an_open_project, R.string.save_changes_quest, R.string.yes, R.string.no, new ProjectActionRunnable(projectsFragment, clickedPosition, 0), new ProjectActionRunnable(projectsFragment, clickedPosition, 1), null, 192);
                } else {
                    projectsFragment.openProject(clickedPosition);
                }
                return Unit.INSTANCE;
            case 2:
                int menuPosition = ((Number) obj).intValue();
                this.fragment.updateMenuVisibility(menuPosition);
                return Unit.INSTANCE;
            default:
                final List list = (List) obj;
                // An empty list leaves nothing to select, so the count and selection mode are
                // reset before it is submitted.
                if (list.isEmpty() && this.fragment.getAdapter().selectionMode) {
                    MyProjectsAdapter adapter = this.fragment.getAdapter();
                    adapter.selectedCount = 0;
                    adapter.selectionMode = false;
                }
                this.fragment.getAdapter().differ.submitList(list);
                this.fragment.mainActivity().hidePleaseWait();
                if (list.size() == 0) {
                    MyProjectsBinding binding = this.fragment._binding;
                    Intrinsics.checkNotNull(binding);
                    TextView textView = (TextView) binding.noItemsMessage;
                    q1_2.N(textView);
                    this.fragment.mainActivity();
                    Menu menu = this.fragment.optionsMenu;
                    // The message reads no_results_found while the search action view is expanded
                    // and no_project_yet otherwise, including when the menu is null.
                    int message = (menu != null ? menu.findItem(R.id.action_search).isActionViewExpanded() : false)
                            ? R.string.no_results_found : R.string.no_project_yet;
                    MyProjectsBinding binding2 = this.fragment._binding;
                    Intrinsics.checkNotNull(binding2);
                    ((TextView) binding2.noItemsMessage).setText(message);
                } else {
                    MyProjectsBinding binding3 = this.fragment._binding;
                    Intrinsics.checkNotNull(binding3);
                    TextView textView2 = (TextView) binding3.noItemsMessage;
                    q1_2.x(textView2);
                }
                // Menu visibility is recomputed with 0 after every list update, empty or not.
                this.fragment.updateMenuVisibility(0);
                return Unit.INSTANCE;
        }
    }

    public ProjectListAction(MyProjectsFragment myProjectsFragment, int i) {
        super(1);
        this.mode = i;
        this.fragment = myProjectsFragment;
    }
}
