/*
 * Supplies the concrete Room database for the single Project table: it builds the SQLite open
 * helper, sets up change tracking for that table, and hands out one shared ProjectDao.
 * createOpenHelper registers a RoomOpenHelper wrapping a DatabaseDelegate as the SQLite callback,
 * so create, upgrade and open events reach the delegate and, through it, this database.
 * getProjectDao creates the DAO lazily, once per database instance.
 */
package com.pellania.db;

import android.content.Context;
import androidx.sqlite.db.SupportSQLiteDatabase;

import checks.Preconditions;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;

import projects.ProjectDao;

import schema.DatabaseDelegate;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDb_Impl extends AppDb {
    /**
     * Volatile so that a DAO assigned inside the synchronized block is fully visible to threads
     * that read it on the unlocked fast path.
     */
    public volatile ProjectDao _projectDao;
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper compares these two strings with the identity stored in the database file
        // when it opens, so they must stay in step with the schema.
        final RoomOpenHelper openHelper = new RoomOpenHelper(config, new DatabaseDelegate(this,
            1, 1), "d01461d51ce579a0e828590e44f25a97", "23804e4f4ed9922b1767e7a28e72565e");
        final Context context = config.context;
        Preconditions.checkParameterNotNull(context, "context");
        // Taking the name from config keeps the file name under the caller's control; a null name
        // gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name).callback(openHelper).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables and no views, so only the Project
        // table is tracked for invalidation.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Project");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // An empty list records that ProjectDao needs no type converters.
        _typeConvertersMap.put(ProjectDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    public Set<Class<?>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<?>> _autoMigrationSpecs = new HashSet<Class<?>>();
        return _autoMigrationSpecs;
    }

    public List<Migration> getAutoMigrations(
            final LinkedHashMap autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Project`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it happens even if the delete throws. The checkpoint flushes the
            // write-ahead log first, and VACUUM is skipped while a transaction is still open
            // because it cannot run inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ProjectDao getProjectDao() {
        if (_projectDao != null) {
            return _projectDao;
        } else {
            synchronized(this) {
                // The second check under the lock makes two threads that both passed the first
                // check build only one DAO.
                if(_projectDao == null) {
                    _projectDao = new ProjectDao(this);
                }
                return _projectDao;
            }
        }
    }
}
