package com.fenletix.android.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.BaseColumns;

/**
 * Product cache DB with a single table. Each row holds a product id and that product's JSON,
 * stored as UTF-8 bytes in a BLOB.
 */
public class ProductDbHelper extends SQLiteOpenHelper {
    private static final String TEXT_TYPE = " TEXT";
    private static final String BLOB_TYPE = " BLOB";
    private static final String COMMA_SEP = ",";
    /**
     * pid is the primary key, so replace() on an existing id overwrites that row.
     */
    private static final String SQL_CREATE =
            "CREATE TABLE " + ProductEntry.TABLE_NAME + " (" +
                    ProductEntry.COLUMN_NAME_ID + TEXT_TYPE + " PRIMARY KEY NOT NULL " + COMMA_SEP +
                    ProductEntry.COLUMN_NAME_JSON + BLOB_TYPE +
                    " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ProductEntry.TABLE_NAME;

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;

    public ProductDbHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE);
    }

    /**
     * Any version change drops the table and recreates it, and every cached row is lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This database is only a cache for online data, so its upgrade policy is
        // to simply to discard the data and start over
        if (newVersion != oldVersion) {
            db.execSQL(SQL_DELETE_ENTRIES);
            onCreate(db);
        }
    }

    /**
     * Without this override, SQLiteOpenHelper throws when the stored version is newer. Routing to
     * onUpgrade gives the same drop-and-recreate instead.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /* Inner class that defines the table contents */
    public class ProductEntry implements BaseColumns {
        public static final String TABLE_NAME = "product";
        public static final String COLUMN_NAME_ID = "pid";
        public static final String COLUMN_NAME_JSON = "json";
    }
}
