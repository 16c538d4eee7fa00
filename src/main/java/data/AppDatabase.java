package data;

/** The app's data helpers (app.database.AppDatabase) under the package these callers import. */
public final class AppDatabase extends app.database.AppDatabase {
    private AppDatabase() {
    }
}
