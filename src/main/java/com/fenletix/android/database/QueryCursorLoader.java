package com.fenletix.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that runs one query on an app database off the main thread and hands over the cursor,
 * as CursorLoader does for a content provider. A cursor that is replaced or reset is closed.
 */
public class QueryCursorLoader extends AsyncTaskLoader<Cursor> {
    private final SQLiteOpenHelper database;
    private final String query;
    private final String[] selectionArgs;
    private Cursor cursor;

    public QueryCursorLoader(Context context, SQLiteOpenHelper database, String query, String[] selectionArgs) {
        super(context);
        this.database = database;
        this.query = query;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = database.getReadableDatabase().rawQuery(query, selectionArgs);
        // Fills the cursor window here, in the background, rather than on first use.
        result.getCount();
        return result;
    }

    @Override
    public void deliverResult(Cursor result) {
        if (isReset()) {
            if (result != null) {
                result.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
        if (old != null && old != result && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor result) {
        if (result != null && !result.isClosed()) {
            result.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
