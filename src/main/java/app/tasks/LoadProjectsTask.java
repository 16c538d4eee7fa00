/*
 * Coroutine body that reads project rows through Room and posts them to LyricsViewModel.videos as
 * an ArrayList of ProjectEntity. A non-empty query filters titles with a LIKE pattern that has %
 * on both sides. Both branches order by id descending, map the same six columns, and close the
 * cursor and release the statement in finally. The query blocks on whatever thread runs the
 * coroutine, and postValue delivers the list to observers on the main thread.
 */
package app.tasks;

import android.database.Cursor;

import java.util.ArrayList;

import app.database.AppDatabase;
import projects.ProjectDao;
import app.projects.ProjectEntity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class LoadProjectsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LyricsViewModel this$0;

    public LoadProjectsTask(LyricsViewModel lyricsViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = lyricsViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadProjectsTask(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadProjectsTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        LyricsViewModel lyricsViewModel = this.this$0;
        // The DAO is used only for its database field; the SQL is built here rather than through a
        // DAO method.
        ProjectDao projectDao = AppDatabase.getDatabase(lyricsViewModel.getApplication()).getProjectDao();
        ArrayList projects;
        // An empty query lists every project, newest first
        if ((lyricsViewModel.query.length() == 0 ? 1 : 0) != 0) {
            // acquire takes a pooled statement sized for zero bind arguments; release in finally
            // returns it to the pool.
            androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("select * from project order by id DESC", 0);
            androidx.room.RoomDatabase database = projectDao.database;
            // Room's check that no suspending transaction is active on this thread before a
            // blocking query runs.
            database.assertNotSuspendingTransaction();
            // false asks Room not to copy the cursor into memory, and null passes no cancellation
            // signal.
            Cursor cursor = androidx.room.util.DBUtil.query(database, query, false, null);
            try {
                // Indexes are looked up by name once; a missing column throws
                // IllegalArgumentException before any row is read.
                int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int titleIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                int sizeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "size");
                int thumbnailIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
                int pathIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "path");
                int dateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "date");
                // Sized from the cursor's row count so the list does not grow while rows are
                // added.
                projects = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ProjectEntity projectEntity = new ProjectEntity();
                    projectEntity.id = cursor.getInt(idIndex);
                    // The four text columns map SQL NULL to null, while id and date are read as
                    // primitives without a null check.
                    projectEntity.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                    projectEntity.size = cursor.isNull(sizeIndex) ? null : cursor.getString(sizeIndex);
                    projectEntity.thumbnail = cursor.isNull(thumbnailIndex) ? null : cursor.getString(thumbnailIndex);
                    projectEntity.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                    projectEntity.date = cursor.getLong(dateIndex);
                    projects.add(projectEntity);
                }
            } finally {
                // The cursor is closed before the statement goes back to the pool, even when
                // mapping a row throws.
                cursor.close();
                query.release();
            }
        } else {
            // Example: a query of trip becomes %trip%, which matches any title containing trip; a
            // % or _ typed by the user also acts as a LIKE wildcard.
            String str = "%" + lyricsViewModel.query + "%";
            androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("select * from project where title like ? order by id DESC", 1);
            if (str == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, str);
            }
            androidx.room.RoomDatabase database = projectDao.database;
            database.assertNotSuspendingTransaction();
            Cursor cursor = androidx.room.util.DBUtil.query(database, query, false, null);
            try {
                // Same mapping as the unfiltered branch; a column change has to be made in both.
                int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int titleIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                int sizeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "size");
                int thumbnailIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
                int pathIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "path");
                int dateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "date");
                projects = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ProjectEntity projectEntity = new ProjectEntity();
                    projectEntity.id = cursor.getInt(idIndex);
                    projectEntity.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                    projectEntity.size = cursor.isNull(sizeIndex) ? null : cursor.getString(sizeIndex);
                    projectEntity.thumbnail = cursor.isNull(thumbnailIndex) ? null : cursor.getString(thumbnailIndex);
                    projectEntity.path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                    projectEntity.date = cursor.getLong(dateIndex);
                    projects.add(projectEntity);
                }
            } finally {
                cursor.close();
                query.release();
            }
        }
        androidx.lifecycle.MutableLiveData videos = lyricsViewModel.videos;
        // videos has to exist by now; a null here throws NullPointerException and nothing is
        // posted.
        Intrinsics.checkNotNull(videos);
        videos.postValue(projects);
        return Unit.INSTANCE;
    }
}
