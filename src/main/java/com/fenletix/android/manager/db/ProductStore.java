/*
 * Stores product JSON per cache key in three tiers. put queues the raw JsonObject for a background
 * writer and evicts the in-memory copy; get checks the LruCache, then the pending-write map, then
 * SQLite, parsing with an underscore-naming Gson. pendingEntries keeps the latest unwritten entry
 * per key so reads see data before it reaches disk, and writeBatch clears an entry only when the
 * map still holds the exact object it wrote. The database file name comes from a timestamp kept in
 * SystemPreferences: after three days a new file is started, and other wpc_ files are deleted in
 * the background when the previous timestamp was valid.
 */
package com.fenletix.android.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.text.format.DateUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.fenletix.android.FenletixApp;
import android.util.LruCache;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.product.ProductBase;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.tracker.CrashReporter;

import org.apache.commons.lang3.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Caches {@link ProductDetail} models in memory and in a SQLite database.
 * Raw product JSON is queued in a {@link LinkedBlockingQueue} and written in batches on a
 * background thread. A {@link LruCache} holds the most recently used products.
 */
public class ProductStore {

  private final SystemPreferences systemPreferences;
  private final Gson gson;
  private final ProductCacheHelper databaseHelper;
  /**
   * Consumed by the writer thread. It can briefly hold a superseded entry, because enqueue removes
   * the old entry by key equality and adds the replacement outside the lock.
   */
  private final BlockingQueue<ProductEntry> pendingWrites = new LinkedBlockingQueue<ProductEntry>();
  /**
   * Holds the latest unwritten entry per cache key and is read by get(). Check-then-update steps
   * synchronize on this map itself.
   */
  private final Map<String, ProductEntry> pendingEntries = new ConcurrentHashMap<String, ProductEntry>();
  private WriteQueueConsumer writerThread;
  /**
   * Holds up to 100 parsed products. get() both stores and returns copy() results rather than
   * handing out the cached instance itself.
   */
  private final LruCache<String, ProductDetail> memoryCache;

  public ProductStore(FenletixApp app, SystemPreferences systemPreferences) {
    this.systemPreferences = systemPreferences;
    GsonBuilder gsonBuilder = new GsonBuilder();
    // Maps a Java field such as someField to the JSON key some_field for both parsing paths in
    // get().
    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    gsonBuilder.registerTypeAdapter(Images.class, new com.fenletix.android.v4.ImagesTypeAdapter());
    gson = gsonBuilder.create();
    // The database name depends on systemPreferences, so that field has to be assigned before this
    // call.
    databaseHelper = openDatabase(app);
    // The writer starts at construction and is a daemon thread; nothing in this class stops it.
    writerThread = new WriteQueueConsumer(this, pendingWrites);
    writerThread.start();
    memoryCache = new LruCache<>(100);
  }

  /**
   * Replaces any pending entry for the same key. Because ProductEntry equality uses the key alone,
   * remove drops the older queued entry, and the map then points at the new one. The queue add
   * happens outside the lock, so writeBatch clears a map slot only when that slot still holds the
   * written object.
   */
  private void enqueue(ProductEntry entry) {
    synchronized (pendingEntries) {
      if (pendingEntries.containsKey(entry.productId)) {
        pendingWrites.remove(entry);
      }
      pendingEntries.put(entry.productId, entry);
    }
    pendingWrites.add(entry);
  }

  /**
   * Example: with stored timestamp T and now at T+2 days, the difference is within three days, so
   * cutOffTime becomes T and the existing wpc_ file is reopened. At T+4 days the cutoff stays at
   * now and is saved; if the old timestamp was valid, a cleaner deletes every other wpc_ database.
   */
  private ProductCacheHelper openDatabase(Context context) {
    long timestamp = systemPreferences.getGridDbTimestamp();
    long cutOffTime = System.currentTimeMillis();
    if (cutOffTime - timestamp <= DateUtils.DAY_IN_MILLIS * 3) {
      cutOffTime = timestamp;
    }

    String dbName = databaseName(cutOffTime);
    if (cutOffTime != timestamp) {
      // the previous database expired; remember the new cutoff
      systemPreferences.setGridDbTimestamp(cutOffTime);

      if (systemPreferences.isValidTimestamp(timestamp)) {
        new CacheCleanerThread(context, dbName).start();
      }
    }

    // SQLiteOpenHelper opens the file lazily, so nothing touches disk until the first
    // getReadableDatabase or getWritableDatabase call.
    return new ProductCacheHelper(context, dbName);
  }

  /**
   * The key is the productId alone, or "productId-saveId" when StringUtils.isNotEmpty accepts saveId. For
   * example, "12" and "7" give "12-7". A null productId throws from the StringBuilder constructor.
   */
  private static String buildCacheKey(String productId, String saveId) {
    StringBuilder builder = new StringBuilder(productId);
    if (StringUtils.isNotEmpty(saveId)) {
      builder.append("-").append(saveId);
    }
    return builder.toString();
  }

  /**
   * A null product or null json is ignored without error. The memory copy is evicted after
   * enqueueing, so the next get() rebuilds it from the pending map and sees the new JSON.
   */
  public void put(ProductBase product, JsonObject json) {
    if (product != null && json != null) {
      String cacheKey = buildCacheKey(product.getId(), product.getSaveId());
      ProductEntry entry = new ProductEntry(cacheKey, json);
      enqueue(entry);
      memoryCache.remove(cacheKey);
    }
  }

  /**
   * When onlyInMemoryCache is set, the lookup stops at the LruCache. saveId is part of the key and
   * is also set on whatever object is returned.
   */
  public ProductDetail get(String productId, String saveId, boolean onlyInMemoryCache) {
    String cacheKey = buildCacheKey(productId, saveId);
    // A blank key only arises from a blank productId combined with an empty saveId.
    if (StringUtils.isBlank(cacheKey)) {
      return null;
    }

    ProductDetail result = memoryCache.get(cacheKey);
    if (result != null) {
      result = result.copy();
      result.setSaveId(saveId);
      return result;
    }

    if (onlyInMemoryCache) {
      return null;
    }

    // read from queue for recently enqueued products
    ProductEntry productEntry = pendingEntries.get(cacheKey);
    if (productEntry != null) {
      // Parses the queued JsonObject directly. A null parse result falls through to the database
      // lookup.
      ProductDetail detail = gson.fromJson(productEntry.json, ProductDetail.class);
      if (detail != null) {
        detail.setSaveId(saveId);
        // The cache keeps its own copy, so the detail returned here is a separate instance.
        memoryCache.put(cacheKey, detail.copy());
        return detail;
      }
    }

    // read from database
    result = readFromDatabase(cacheKey);
    if (result != null) {
      result.setSaveId(saveId);
      memoryCache.put(cacheKey, result.copy());
      return result;
    }

    return null;
  }

  /**
   * Returns null when no row matches or when querying or parsing fails. Errors are reported to
   * both ErrorReporter and CrashReporter instead of being thrown.
   */
  private ProductDetail readFromDatabase(final String cacheKey) {
    SQLiteDatabase db = databaseHelper.getReadableDatabase();
    final String PRODUCT_JSON_COL = "json";
    final String[] projection = new String[]{PRODUCT_JSON_COL};
    final String[] selectionParams = new String[]{String.valueOf(cacheKey)};
    ProductDetail product = null;

    Cursor cursor = null;
    try {
      cursor = db.query("product", projection, "pid = ?", selectionParams, null, null, null);
      if (cursor.moveToFirst()) {
        int jsonColumn = cursor.getColumnIndexOrThrow(PRODUCT_JSON_COL);
        byte[] raw = cursor.getBlob(jsonColumn);
        // writeBatch stores the blob as UTF-8 bytes, so decoding must use the same charset.
        String json = new String(raw, StandardCharsets.UTF_8);
        product = gson.fromJson(json, ProductDetail.class);
      }
    } catch (Throwable e) {
      ErrorReporter.logError(e);
      CrashReporter.logException(e);
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Throwable ignored) {
        }
      }
    }

    return product;
  }

  /**
   * Writes the whole batch in one transaction. A row that fails is recorded or logged without
   * aborting the rest, and the transaction is still marked successful, so the rows that did write
   * are committed.
   */
  private void writeBatch(List<ProductEntry> entries) {
    final SQLiteDatabase db = databaseHelper.getWritableDatabase();
    int entryLen = entries.size();
    Set<String> failedIds = new HashSet<String>();

    try {
      db.beginTransaction();

      for (int i = 0; i < entryLen; i++) {
        ProductEntry entry = entries.get(i);

        try {
          String json = entry.json.toString();
          ContentValues values = new ContentValues();
          values.put("pid", entry.productId);
          values.put("json", json.getBytes(StandardCharsets.UTF_8));

          // replace overwrites any existing row with the same pid. A result of -1 keeps that entry
          // in pendingEntries, so reads still find it there.
          long row = db.replace("product", null, values);
          if (row == -1) {
            failedIds.add(entry.productId);
          }
        } catch (Throwable e) {
          ErrorReporter.logError(e);
          CrashReporter.logException(e);
        }
      }

      db.setTransactionSuccessful();
      db.endTransaction();

      // An entry leaves pendingEntries only if it wrote and the map still holds this exact object,
      // so a newer put for the same key keeps its entry.
      synchronized (pendingEntries) {
        for (int i = 0; i < entryLen; i++) {
          ProductEntry entry = entries.get(i);
          if (!failedIds.contains(entry.productId) && pendingEntries.get(entry.productId) == entry) {
            pendingEntries.remove(entry.productId);
          }
        }
      }
    } catch (Throwable e) {
      ErrorReporter.logError(e);
      CrashReporter.logException(e);
    }
  }

  /**
   * Example: timestamp 255 gives wpc_ff.db. CacheCleanerThread uses the wpc_ prefix to find old
   * files.
   */
  private static String databaseName(long timestamp) {
    return "wpc_" + Long.toHexString(timestamp) + ".db";
  }

  /**
   * Each loop blocks for one entry and then drains up to 59 more, so every batch holds between 1
   * and 60 entries.
   */
  private static class WriteQueueConsumer extends Thread {
    private final BlockingQueue<ProductEntry> queue;
    private ProductStore store;

    WriteQueueConsumer(ProductStore store, BlockingQueue<ProductEntry> queue) {
      this.store = store;
      this.queue = queue;
      this.setDaemon(true);
      this.setName("fenletix-product-consumer");
    }

    @Override
    public void run() {
      int maxElements = 60;
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      List<ProductEntry> localList = new ArrayList<ProductEntry>(maxElements);

      while (!isInterrupted()) {
        try {
          localList.clear();

          ProductEntry entry = queue.take();
          localList.add(entry);
          queue.drainTo(localList, maxElements - 1);

          if (entry != null) {
            store.writeBatch(localList);
          }
        } catch (InterruptedException e) {
          // Catching the exception clears the thread's interrupted flag, so the while condition
          // stays true and the loop keeps running.
          ErrorReporter.logError(e);
        }
      }
    }
  }

  /**
   * Deletes every database whose name starts with wpc_ other than currentDbName. It runs at
   * minimum priority and logs any failure instead of propagating it.
   */
  private static class CacheCleanerThread extends Thread {
    final Context context;
    final String currentDbName;

    CacheCleanerThread(Context context, String currentDbName) {
      this.context = context;
      this.currentDbName = currentDbName;
    }

    @Override
    public void run() {
      setPriority(Thread.MIN_PRIORITY);

      try {
        String[] dbList = context.databaseList();
        if (dbList != null) {
          for (int i = 0; i < dbList.length; i++) {
            String name = dbList[i];
            if (name.startsWith("wpc_") && !name.equals(currentDbName)) {
              context.deleteDatabase(name);
            }
          }
        }
      } catch (Throwable e) {
        ErrorReporter.logErrorWithMessage(e, "Cannot clean old p cache db");
        CrashReporter.logException(e);
      }
    }
  }

  /**
   * productId holds the cache key built by put. Equality and hash use only that key, which lets
   * pendingWrites.remove find an older entry for the same key regardless of its JSON.
   */
  private static class ProductEntry {
    final String productId;
    final JsonObject json;

    ProductEntry(String productId, JsonObject json) {
      this.productId = productId;
      this.json = json;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof ProductEntry) {
        return productId.equals(((ProductEntry) o).productId);
      }

      return super.equals(o);
    }

    @Override
    public int hashCode() {
      return productId.hashCode();
    }
  }
}
