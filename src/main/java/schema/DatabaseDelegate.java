/*
 * Describes AppDb's schema to Room's open helper: one Project table plus Room's own
 * room_master_table. Room calls createAllTables for a new file, dropAllTables when it rebuilds the
 * file, and onValidateSchema to check that the Project table on disk has exactly the expected
 * columns; onOpen passes the opened database on to AppDb.
 */
package schema;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pellania.db.AppDb;

import java.util.HashMap;
import java.util.HashSet;

/** Room's schema delegate for AppDb (what Room generates inside AppDb_Impl): the Project table. */
public final class DatabaseDelegate extends RoomOpenHelper.Delegate {
    private final AppDb database;

    /** version: the schema version; schemaVersion: the version the tables below were written for. */
    public DatabaseDelegate(AppDb database, int version, int schemaVersion) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Project` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `size` TEXT, `thumbnail` TEXT, `path` TEXT, `date` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed row id 42 keeps a single identity row, and Room
        // compares the stored hash with its own on open to detect a schema that no longer matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd01461d51ce579a0e828590e44f25a97')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only Project is dropped; room_master_table stays and is overwritten by the next
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `Project`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        database.onOpened(_db);
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase _db) {
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase _db) {
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsProject = new HashMap<String, TableInfo.Column>(6);
        // Arguments are name, type, not-null, primary-key position (1 for id, 0 means not in the
        // key), default and origin; they must mirror the CREATE statement above or validation
        // fails.
        _columnsProject.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoProject = new TableInfo("Project", _columnsProject, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingProject = TableInfo.read(_db, "Project");
        // A missing table reads back with no columns, so it fails here too; the message prints the
        // expected and found tables for the error Room raises.
        if (!_infoProject.equals(_existingProject)) {
            return new RoomOpenHelper.ValidationResult(false, "Project(app.projects.ProjectEntity).\n"
                    + " Expected:\n" + _infoProject + "\n"
                    + " Found:\n" + _existingProject);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
