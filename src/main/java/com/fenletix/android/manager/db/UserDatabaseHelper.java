/*
 * Opens the SQLite file named by the prefix plus user.db at schema version 6. The file holds one
 * browser_history table keyed by value, with a time column. An upgrade drops and recreates that
 * table empty, so stored history does not survive a version increase.
 */
package com.fenletix.android.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDatabaseHelper extends SQLiteOpenHelper {
  public UserDatabaseHelper(Context context, String prefix) {
    super(context, prefix + "user.db", null, 6);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    BrowserHistoryTable.createTable(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    BrowserHistoryTable.upgradeTable(db, oldVersion, newVersion);
  }

  public static class BrowserHistoryTable {
    public static void createTable(SQLiteDatabase db) {
      db.execSQL("create table browser_history(_id integer, "
              + "value PRIMARY KEY NOT NULL, time long not null);");
    }

    /**
     * Called from onUpgrade. The version check drops and recreates the table only when the version
     * moves forward.
     */
    static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
      if (newVersion > oldVersion) {
        db.execSQL("DROP TABLE IF EXISTS browser_history");
        createTable(db);
      }
    }
  }
}
