/*
 * Stores and queries a per-user browser history table in a database named for the signed-in user.
 * ensureDatabase creates the helper lazily, from the constructor and again on each query or save.
 * Calls made while no user exists therefore do nothing or return null. Inserts run on the
 * executor, and a LogoutEvent closes the helper and drops it so the next user gets a new one.
 */
package com.fenletix.android.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fenletix.android.database.QueryCursorLoader;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.events.LogoutEvent;
import androidx.loader.content.Loader;
import com.fenletix.android.manager.db.UserDatabaseHelper;
import com.fenletix.android.model.User;
import com.fenletix.android.logging.ErrorReporter;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class BrowserHistoryManager {
    private UserDatabaseHelper historyDatabase;
    private ExecutorManager executor;
    private UserManager userManager;
    Context context;

    @Inject
    public BrowserHistoryManager(ExecutorManager executor, UserManager userManager, Context context, EventBus eventBus) {
        this.executor = executor;
        this.userManager = userManager;
        this.context = context;
        ensureDatabase(context, userManager);
        eventBus.register(this);
    }

    /**
     * Returns true when a helper already exists or can be made for the current user. With no user
     * it returns false and the field stays null.
     */
    private boolean ensureDatabase(Context context, UserManager userManager) {
        if (historyDatabase != null) {
            return true;
        }
        User current = userManager.getUser();
        if (current != null) {
            historyDatabase = new UserDatabaseHelper(context, current.getUsername());
            return true;
        }
        return false;
    }

    /**
     * The filter is wrapped in % wildcards and quoted by sqlEscapeString, so it matches as a
     * substring; e.g. "shoe" becomes LIKE '%shoe%'. An empty or null filter returns every row, and
     * both forms sort by value ascending.
     */
    private String buildHistoryQuery(String filter) {
        StringBuilder query = new StringBuilder();
        if (StringUtils.isNotEmpty(filter)) {
            String escaped = DatabaseUtils.sqlEscapeString("%" + filter + "%");
            query.append("SELECT ");
            query.append("_id");
            query.append(", ");
            query.append("value");
            query.append(" FROM ");
            query.append("browser_history");
            query.append(" WHERE ");
            query.append("value");
            query.append(" LIKE ");
            query.append(escaped);
            query.append(" ORDER BY ");
            query.append("value");
            query.append(" ASC");
        } else {
            query.append("SELECT ");
            query.append("_id");
            query.append(", ");
            query.append("value");
            query.append(" FROM ");
            query.append("browser_history");
            query.append(" ORDER BY ");
            query.append("value");
            query.append(" ASC");
        }
        return query.toString();
    }

    /**
     * Synchronized with the logout handler, so the helper can't be closed during a write. replace
     * inserts a row, or overwrites one that conflicts on a unique constraint.
     */
    private synchronized void insertHistoryEntry(UserDatabaseHelper database, String entry) {
        ContentValues values = new ContentValues();
        values.put("value", entry);
        values.put("time", System.currentTimeMillis());
        try {
            database.getWritableDatabase().replace("browser_history", null, values);
        } finally {
            // When the helper captured at queue time is no longer the current one, it is closed
            // after the write.
            if (database != historyDatabase) {
                database.close();
            }
        }
    }

    /**
     * Returns null when no user is signed in, so callers must handle a null loader.
     */
    public Loader<Cursor> queryHistory(String filter) {
        if (ensureDatabase(context, userManager)) {
            String query = buildHistoryQuery(filter);
            return new QueryCursorLoader(context, historyDatabase, query, null);
        }
        return null;
    }

    public void saveHistory(String entry) {
        if (!ensureDatabase(context, userManager)) {
            return;
        }
        if (StringUtils.isNotEmpty(entry)) {
            // Captured before queuing so the task writes to this user's database even if the field
            // changes first.
            UserDatabaseHelper database = historyDatabase;
            executor.execute(() -> insertHistoryEntry(database, entry));
        }
    }

    /**
     * Runs on an EventBus background thread. Any Throwable from close is reported and swallowed,
     * and the finally nulls the field so ensureDatabase reopens for the next user.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(LogoutEvent event) {
        try {
            historyDatabase.close();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        } finally {
            historyDatabase = null;
        }
    }
}
