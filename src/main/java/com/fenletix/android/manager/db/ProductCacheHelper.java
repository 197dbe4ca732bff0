/*
 * Opens a SQLite file holding one product table, keyed by pid with a JSON blob column, at schema
 * version 2. Any version change, up or down, drops that table and recreates it empty.
 */
package com.fenletix.android.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProductCacheHelper extends SQLiteOpenHelper {
    ProductCacheHelper(Context context, String name) {
        super(context, name, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE product (pid TEXT PRIMARY KEY NOT NULL ,json BLOB )");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Routing downgrades into onUpgrade replaces SQLiteOpenHelper's default downgrade
        // behaviour, which throws, with a drop and recreate.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS product");
            onCreate(db);
        }
    }
}
