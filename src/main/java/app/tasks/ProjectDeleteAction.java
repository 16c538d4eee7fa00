/*
 * Coroutine body that deletes every project marked selected in the projects fragment's adapter.
 * For each one it first clears the view model's open project if it is that project, then deletes
 * the database row by id inside a transaction. It then removes the project's files under
 * projectsDir and its thumbnail under thumbsDir. The adapter's list is only read here.
 */
package app.tasks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.AppDatabase;
import app.projects.ProjectEntity;
import projects.ProjectDao;
import app.melrarel.util.VideoFileHelper;
import com.pellania.fragments.MyProjectsFragment;
import com.pellania.melrarel.MainActivity;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ProjectDeleteAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final MyProjectsFragment fragment;

    /**
     * Folder that each project's path entry is resolved against.
     */
    public final File projectsDir;

    /**
     * Folder that each project's thumbnail file name is resolved against.
     */
    public final File thumbsDir;

    public ProjectDeleteAction(MyProjectsFragment myProjectsFragment, File projectsDir, File thumbsDir, Continuation continuation) {
        super(2, continuation);
        this.fragment = myProjectsFragment;
        this.projectsDir = projectsDir;
        this.thumbsDir = thumbsDir;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Builds a fresh instance bound to the given continuation and runs its body at once with
        // Unit as the resumed value.
        return ((ProjectDeleteAction) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // Copies the fragment and both folders into the new instance, so each run holds its own
        // continuation.
        return new ProjectDeleteAction(this.fragment, this.projectsDir, this.thumbsDir, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure result.
        ResultKt.throwOnFailure(obj);
        MyProjectsFragment myProjectsFragment = this.fragment;
        ProjectDao dao = AppDatabase.getInstance(myProjectsFragment.mainActivity()).getProjectDao();
        // Walks from the last index down to 0; an empty list starts at -1, so the body never runs.
        for (int index = myProjectsFragment.getAdapter().getCurrentList().size() - 1; -1 < index; index--) {
            if (((ProjectEntity) myProjectsFragment.getAdapter().getCurrentList().get(index)).selected) {
                ProjectEntity projectEntity = (ProjectEntity) myProjectsFragment.getAdapter().getCurrentList().get(index);
                // Deleting the project held in the view model clears projectInfo and sets
                // MainActivity.hasProject to true.
                if (myProjectsFragment.mainActivity().getViewModel().projectInfo != null) {
                    ProjectEntity currentProject = myProjectsFragment.mainActivity().getViewModel().projectInfo;
                    Intrinsics.checkNotNull(currentProject);
                    if (currentProject.id == projectEntity.id) {
                        MainActivity.hasProject = true;
                        myProjectsFragment.mainActivity().getViewModel().projectInfo = null;
                    }
                }
                // Delete the project row by id
                int id = projectEntity.id;
                RoomDatabase database = dao.database;
                // Room check made before running this blocking statement on the database.
                database.assertNotSuspendingTransaction();
                // The shared statement is bound to the id at index 1. The finally block ends the
                // transaction, which commits only if setTransactionSuccessful was reached, and
                // returns the statement even when execution throws.
                SupportSQLiteStatement statement = dao.deleteByIdStatement.acquire();
                statement.bindLong(1, id);
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    dao.deleteByIdStatement.release(statement);
                }
                String fileName = projectEntity.path;
                // A null path throws here, after the row has already been deleted.
                Intrinsics.checkNotNull(fileName);
                File file = new File(this.projectsDir, fileName);
                // If the entry still exists after deleteRecursively, a plain delete is tried once
                // more; both results are ignored.
                VideoFileHelper.deleteRecursively(file);
                if (file.exists()) {
                    file.delete();
                }
                // A project with no thumbnail skips the thumbnail delete.
                if (projectEntity.thumbnail != null) {
                    String thumbnail = projectEntity.thumbnail;
                    Intrinsics.checkNotNull(thumbnail);
                    new File(this.thumbsDir, thumbnail).delete();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
