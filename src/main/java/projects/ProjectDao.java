/*
 * Reads and writes rows of the Project table through a RoomDatabase. The constructor builds the
 * statement wrappers once, and insert, update and deleteAll each run one of them inside a
 * transaction that commits only if no exception is thrown. Insert and update share one binder for
 * the six columns, and update then binds the id a second time as its WHERE key. The delete-by-id
 * statement is public, and no method here runs it.
 */
package projects;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.projects.ProjectEntity;

/**
 * Data access for table Project, written out as Room generates it (no annotation processor runs here).
 * AppDb_Impl creates one per database.
 */
public final class ProjectDao {
    public final RoomDatabase database;
    private final EntityInsertionAdapter<ProjectEntity> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<ProjectEntity> updateAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    /** "delete from project where id = ?" (the id is bound at 1). */
    public final SharedSQLiteStatement deleteByIdStatement;

    public ProjectDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ProjectEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so the database chooses the key for a
                // new project. A nonzero id is used as given, and OR ABORT makes a clash fail the
                // statement.
                return "INSERT OR ABORT INTO `Project` (`id`,`title`,`size`,`thumbnail`,`path`,`date`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProjectEntity value) {
                bindEntity(stmt, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProjectEntity>(database) {
            @Override
            public String createQuery() {
                // The id is both set (slot 1) and matched (slot 7) from the same field, so update
                // never changes a row's key.
                return "UPDATE OR ABORT `Project` SET `id` = ?,`title` = ?,`size` = ?,`thumbnail` = ?,`path` = ?,`date` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProjectEntity value) {
                bindEntity(stmt, value);
                // Slot 7 is the WHERE id. bindEntity fills only slots 1 to 6, so without this line
                // the id would stay NULL and the update would match no row.
                stmt.bindLong(7, value.id);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from project";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from project where id = ?";
            }
        };
    }

    /** The name VideoImporter reads the database by. */
    public RoomDatabase getDb() {
        return database;
    }

    private static void bindEntity(SupportSQLiteStatement stmt, ProjectEntity value) {
        // The slots follow the column order of both queries: 1 id, 2 title, 3 size, 4 thumbnail, 5
        // path, 6 date.
        stmt.bindLong(1, value.id);
        bindText(stmt, 2, value.title);
        bindText(stmt, 3, value.size);
        bindText(stmt, 4, value.thumbnail);
        bindText(stmt, 5, value.path);
        stmt.bindLong(6, value.date);
    }

    private static void bindText(SupportSQLiteStatement stmt, int index, String text) {
        // bindString does not accept null, so a missing title, size, thumbnail or path is stored
        // as SQL NULL instead.
        if (text == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, text);
        }
    }

    public void insert(ProjectEntity project) {
        // Room checks that this blocking call is not made inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(project);
            // Marking success before endTransaction is what commits the insert. An exception from
            // insert skips this line, so endTransaction rolls the insert back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void update(ProjectEntity project) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If no row has the project's id, nothing changes and no error is raised.
            updateAdapter.handle(project);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally, so the shared
        // statement can be reused even when the delete fails.
        SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }
}
