package com.pellania.db;

import persistence.BaseDatabase;

import projects.ProjectDao;

public abstract class AppDb extends BaseDatabase {
    public static AppDb instance;
    /**
     * Implemented by AppDb_Impl, which creates a single ProjectDao lazily.
     */
    public abstract ProjectDao getProjectDao();
}
