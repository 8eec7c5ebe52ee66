/*
 * Stand-in for LitePal (org.litepal), which no registry here serves. It works on the host's SQLite
 * (android.database.sqlite): initialize opens or creates "litepal.db" in the app's database
 * directory, and org.litepal.crud.DataSupport runs every query on that database.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static SQLiteDatabase database;

    /** Called once by the Application with its Context, before any DataSupport call. */
    public static synchronized void initialize(Context context) {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return database;
    }
}
