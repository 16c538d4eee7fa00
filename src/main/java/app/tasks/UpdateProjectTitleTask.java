/*
 * Coroutine body that renames a project. It sets the title on the given ProjectEntity, writes that
 * entity through the project DAO, and updates the editor's projectInfo too when it has the same
 * id, so the open project and the stored row agree. The entity passed in is changed in place, so
 * any holder of that object sees the new title without reloading.
 */
package app.tasks;

import com.pellania.db.AppDb;
import com.pellania.fragments.MyProjectsFragment;

import app.data.AppDatabase;
import app.projects.ProjectEntity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class UpdateProjectTitleTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MyProjectsFragment $fragment2;
    public final ProjectEntity $project;
    public final String $title;

    public UpdateProjectTitleTask(ProjectEntity projectEntity, MyProjectsFragment myProjectsFragment, String str, Continuation continuation) {
        super(2, continuation);
        this.$fragment2 = myProjectsFragment;
        this.$project = projectEntity;
        this.$title = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UpdateProjectTitleTask(this.$project, this.$fragment2, this.$title, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateProjectTitleTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        AppDb database = AppDatabase.getDatabase(this.$fragment2.getHostActivity());
        ProjectEntity projectEntity = this.$project;
        String str = this.$title;
        // The title is set before update so the DAO writes the new value.
        projectEntity.title = str;
        database.getProjectDao().update(projectEntity);
        // Matched by id rather than by object identity, since projectInfo may be a different
        // instance for the same row; when projectInfo is null, only the database row changes.
        if (this.$fragment2.getHostActivity().getViewModel().projectInfo != null) {
            ProjectEntity projectEntity2 = this.$fragment2.getHostActivity().getViewModel().projectInfo;
            Intrinsics.checkNotNull(projectEntity2);
            if (projectEntity2.id == projectEntity.id) {
                ProjectEntity projectEntity3 = this.$fragment2.getHostActivity().getViewModel().projectInfo;
                Intrinsics.checkNotNull(projectEntity3);
                projectEntity3.title = str;
            }
        }
        return Unit.INSTANCE;
    }
}
