/*
 * Supplies one Room database per process, stored in the file named by DB_NAME_MGR and built lazily
 * on the first request.
 */
package com.fenvidor.excel.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class DatabaseManager extends RoomDatabase {

    public static final String DB_NAME_MGR = "WpsVideo.db";
    public abstract VideoModelDao getVideoModelDao();
    private static volatile DatabaseManager instance;
    public static DatabaseManager getInstance(Context context) {
        // The unlocked check skips the lock once the database is built, and the inner check stops
        // two racing threads from both building it.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    // Only the first caller's context reaches Room.databaseBuilder; contexts from
                    // later calls are ignored.
                    instance = create(context);
                }
            }
        }
        return instance;
    }


    private static DatabaseManager create(final Context context) {
        // allowMainThreadQueries lets DAO calls run on the UI thread.
        return Room.databaseBuilder(
                context,
                DatabaseManager.class,
                DB_NAME_MGR).allowMainThreadQueries().build();
    }

}
