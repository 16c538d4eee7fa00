/*
 * Zero-argument action for a project list row, selected by $id. With id 0 it builds a MenuAction
 * with id 2 for the row. That action goes to showRewardedAd when the view model has projectInfo,
 * or to showSaveAsDialog when projectInfo is null. Any other id clears MainActivity.hasProject and
 * opens the project at $position.
 */
package app.tasks;

import com.pellania.fragments.MyProjectsFragment;
import com.pellania.melrarel.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProjectActionRunnable extends Lambda implements Function0 {
    public final int $id;
    public final int $position;
    public final MyProjectsFragment this$0;

    /**
     * Argument order: the second argument is the row position and the third the action id.
     */
    public ProjectActionRunnable(MyProjectsFragment myProjectsFragment, int i, int i2) {
        super(0);
        this.$id = i2;
        this.this$0 = myProjectsFragment;
        this.$position = i;
    }

    public final void execute() {
        int i = this.$id;
        MyProjectsFragment myProjectsFragment = this.this$0;
        int i2 = this.$position;
        switch (i) {
            case 0:
                MenuAction menuAction = new MenuAction(myProjectsFragment, i2, 2);
                // Either way the MenuAction is handed on rather than run here, so its work is left
                // to the ad or dialog flow.
                if (myProjectsFragment.getHostActivity().getViewModel().projectInfo != null) {
                    myProjectsFragment.getHostActivity().showRewardedAd(menuAction);
                    return;
                }
                myProjectsFragment.getHostActivity().showSaveAsDialog(menuAction);
                return;
            default:
                // hasProject is cleared before openProject runs.
                MainActivity.hasProject = false;
                int i3 = MyProjectsFragment.INITIAL_INDEX;
                myProjectsFragment.openProject(i2);
                return;
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Both branches call execute, which does the id dispatch itself.
        switch (this.$id) {
            case 0:
                execute();
                return unit;
            default:
                execute();
                return unit;
        }
    }
}
