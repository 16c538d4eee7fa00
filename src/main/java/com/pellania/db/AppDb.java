package com.pellania.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import projects.ProjectDao;

public abstract class AppDb extends RoomDatabase {
    public static AppDb instance;
    /**
     * Implemented by AppDb_Impl, which creates a single ProjectDao lazily.
     */
    public abstract ProjectDao getProjectDao();

    /** The name other files call getProjectDao by. */
    public ProjectDao projectDao() {
        return getProjectDao();
    }

    /** Called by the schema delegate when the database is open: Room's generated onOpen step. */
    public void onOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }
}
