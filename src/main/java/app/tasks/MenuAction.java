package app.tasks;

import com.pellania.fragments.MyProjectsFragment;
import com.pellania.melrarel.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Result of saving the open project before another one is opened from My projects (the "save
 * changes?" Yes of ProjectActionRunnable): kind 2 opens the project at position once the save has
 * worked, and says that the project could not be saved otherwise.
 */
public final class MenuAction extends Lambda implements Function1 {
    public final MyProjectsFragment fragment;
    public final int position;
    public final int kind;

    public MenuAction(MyProjectsFragment fragment, int position, int kind) {
        super(1);
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object saved) {
        if (((Boolean) saved).booleanValue()) {
            this.fragment.openProject(this.position);
        } else {
            this.fragment.getHostActivity().showSorryMessage(this.fragment.getString(R.string.cant_save_project));
        }
        return Unit.INSTANCE;
    }
}
