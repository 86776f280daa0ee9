/*
 * Room database exposing WpsFileModelDao, kept as one lazily built instance per process.
 */
package com.dradara.excel_lib_rary.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;

public abstract class WpsFileModelDatabase extends RoomDatabase {

    public static final String DB_NAME = "WpsFileModel.db";
    private static volatile WpsFileModelDatabase instance;

    public abstract WpsFileModelDao wpsFileModelDao();

    public static WpsFileModelDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (WpsFileModelDatabase.class) {
                if (instance == null) {
                    // Only the first caller's context is used. allowMainThreadQueries lets the
                    // synchronous DAO methods run on the UI thread without Room throwing.
                    instance = Room.databaseBuilder(context, WpsFileModelDatabase.class, DB_NAME)
                            .allowMainThreadQueries().build();
                }
            }
        }
        return instance;
    }
}
