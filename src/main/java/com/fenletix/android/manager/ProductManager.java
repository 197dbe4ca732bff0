/*
 * Serves product lists and single product details, backed by three cache layers. List methods call
 * the products API and ask for thin results when the caller reports more products than a
 * device-set threshold. Each partially loaded product in a thin result has its JSON detached and
 * queued, and a low-priority consumer thread writes the queued JSON to a SQLite database in
 * batches. getProduct looks an id up in the parsed memory cache, then the pending-queue map, then
 * the database, then the network. The database file name carries a timestamp that is renewed after
 * three days, and a cleaning thread may then delete older files.
 */
package com.fenletix.android.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenletix.android.ServiceProvider;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.ProductsApi;
import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.api.response.HashTagWithProductsResponse;
import com.fenletix.android.api.response.ProductResponse;
import com.fenletix.android.api.response.ProductSearchResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.StoreWithProductsResponse;
import com.fenletix.android.config.DeviceConfig;
import com.fenletix.android.exception.ProductNotFoundException;
import com.fenletix.android.manager.ProductDbHelper.ProductEntry;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.tracker.BugReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class ProductManager {

    private static final String TAG = ProductManager.class.getSimpleName();
    private static final String DB_PREFIX = "wpc_";

    @Inject
    ServiceProvider serviceProvider;

    @Inject
    Gson gson;

    @Inject
    SystemPreferences systemPreferences;

    @Inject
    SettingsManager settingsManager;

    /**
     * Threshold read from the device config. List requests for more products than this use the
     * thin view.
     */
    private int totalProductCountBeforePartialLoad;

    /**
     * Holds up to 100 parsed products keyed by id. getProduct fills it whenever a product comes
     * from the queue, the database or the network.
     */
    private LruCache<String, ProductDetail> parsedProductCache;

    private ProductDbHelper dbHelper;

    /**
     * queue feeds the consumer thread in arrival order. map indexes the same pending elements by
     * id, so getProduct can read JSON that is not in the database yet. Entries are added to map
     * under its lock in addToQueue and removed after a batch commits.
     */
    private BlockingQueue<QueueElement> queue = new LinkedBlockingQueue<QueueElement>();
    private Map<String, QueueElement> map = new ConcurrentHashMap<String, QueueElement>();

    /**
     * Order matters here. Injection must come first because createDbCache reads system
     * preferences. dbHelper must be set before the consumer thread starts, since every batch the
     * thread takes is written through it.
     */
    public ProductManager(FenletixApp context) {
        context.getObjectGraph().inject(this);
        this.dbHelper = createDbCache(context);
        new QueueConsumer(this, queue).start();
        this.parsedProductCache = new LruCache<String, ProductDetail>(100);
        DeviceConfig deviceConfig = context.getDeviceConfig();
        totalProductCountBeforePartialLoad = deviceConfig.totalProductCountBeforePartialLoad;
    }

    private final ProductsApi getApi() {
        return serviceProvider.getProductApi();
    }

    /**
     * Every list method follows the same pattern: decide thin or full from the caller's count,
     * fetch, and when thin, queue the partially loaded products for the database.
     */
    public ProductsResponse getTrendingProducts(String params, int totalProductCount) {
        boolean isThinView = isLoadThin(totalProductCount);
        ProductsResponse response = getApi().getTrendingProducts(params, isThinView);
        if (isThinView) {
            postProcessProductList(response);
        }
        return response;
    }

    public ProductsResponse getProductsForUser(User user, String params, int totalProductCount) {
        boolean isThinView = isLoadThin(totalProductCount);
        ProductsResponse response = getApi().getProductsForUser(user, params, isThinView);
        if (isThinView) {
            postProcessProductList(response);
        }
        return response;
    }

    public HashTagWithProductsResponse getProductsForHashTag(HashTag hashTag, String params, int totalProductCount) {
        boolean isThinView = isLoadThin(totalProductCount);
        HashTagWithProductsResponse response = getApi().getProductsForHashTag(hashTag, params, isThinView);
        if (isThinView) {
            postProcessProductList(response);
        }
        return response;
    }

    public CollectionWithProductsResponse getProductsForCollection(User user,
                                                                   Collection collection,
                                                                   String params, int totalProductCount) {
        boolean isThinView = isLoadThin(totalProductCount);
        CollectionWithProductsResponse response = getApi().getProductsForCollection(user, collection, params, isThinView);
        if (isThinView) {
            postProcessProductList(response);
        }
        return response;
    }

    public ProductSearchResponse search(String keywords, boolean searchWithinFollowing, boolean dropConstraints, String params, int totalProductCount) {
        boolean isThinView = isLoadThin(totalProductCount);
        ProductSearchResponse response = getApi().search(keywords, searchWithinFollowing, dropConstraints, params, isThinView);
        if (isThinView) {
            postProcessProductList(response);
        }
        return response;
    }

    public ProductsResponse getProductsForTheme(String theme, String params, int totalProductCount) {
        boolean isThinView = isLoadThin(totalProductCount);
        ProductsResponse response = getApi().getThemeProducts(params, theme, isThinView);
        if (isThinView) {
            postProcessProductList(response);
        }
        return response;
    }

    public ProductsResponse getJustPostedProducts(String params, int totalProductCount) {
        boolean isThinView = isLoadThin(totalProductCount);
        ProductsResponse response = getApi().getJustPostedProducts(params, isThinView);
        if (isThinView) {
            postProcessProductList(response);
        }
        return response;
    }

    /**
     * Store lists also pass along the current settings flag that controls CDN use.
     */
    public StoreWithProductsResponse getProductsForStore(Store store, String params, int totalProductCount) {
        boolean isThinView = isLoadThin(totalProductCount);
        boolean useCdn = settingsManager.getSettings().isUseCdnForStoreProducts();
        StoreWithProductsResponse response = getApi().getProductsForStore(store, params, isThinView, useCdn);
        if (isThinView) {
            postProcessProductList(response);
        }
        return response;
    }

    /**
     * The API takes the url first and the product and save ids after, in a different order from
     * this method's parameters.
     */
    public ProductsResponse getRelatedProducts(String productId, String saveId, String url, int totalProductCount) {
        boolean isThinView = isLoadThin(totalProductCount);
        ProductsResponse response = getApi().getRelatedProducts(url, productId, saveId, isThinView);
        if (isThinView) {
            postProcessProductList(response);
        }
        return response;
    }

    /**
     * The comparison is strictly greater. With a threshold of 50, a count of 50 loads full data
     * and a count of 51 loads thin.
     */
    boolean isLoadThin(int totalProductCount) {
        return totalProductCount > totalProductCountBeforePartialLoad;
    }

    /**
     * The hashtag, collection, store and search responses also arrive here, since they are passed
     * as ProductsResponse. Nothing happens for an unsuccessful response or a null list. For each
     * partially loaded product, the JSON is taken off the listed object and queued, so the full
     * JSON can later be recovered by id.
     */
    void postProcessProductList(ProductsResponse response) {
        if (response.isSuccessful() && response.getProducts() != null) {
            List<ProductDetail> products = response.getProducts();
            for (ProductDetail p : products) {
                if (p.isPartiallyLoaded()) {
                    //move inflating of product into queue
                    JsonObject json = p.getJson();
                    String pid = p.getId();
                    p.setJson(null);
                    QueueElement qe = new QueueElement(pid, json);
                    addToQueue(qe);
                }
            }
        }
    }


    /**
     * get from cache or if none then get from network (and save result to cache)
     */
    public ProductDetail getProduct(String id, boolean memoryCache, boolean forceNetwork) {
        return getProduct(id, memoryCache, true, forceNetwork);
    }

    /**
     * get from cache or in case allowDownload is true then get from network (and save result to cache)
     */
    public ProductDetail getProduct(String id, boolean onlyMemoryCache, boolean allowDownload, boolean forceNetwork) {
        // A blank id returns null without any report. forceNetwork skips every cache layer.
        // onlyMemoryCache stops after the parsed cache and returns null silently on a miss.
        // allowDownload false leaves the network out.
        ProductDetail product = null;
        if (StringUtils.isBlank(id)) {
            return null;
        }

        if (!forceNetwork) { // find in cache first
            //try memory cache first
            product = parsedProductCache.get(id);
            if (product != null) {
                return product;
            }

            if (onlyMemoryCache) {
                return null;
            }

            //try memory queue second
            QueueElement qe = map.get(id);
            if (qe != null) {
                // A pending element is parsed from its queued JSON and promoted to the memory
                // cache, so repeated reads skip parsing.
                product = gson.fromJson(qe.json, ProductDetail.class);
                if (product != null) {
                    parsedProductCache.put(id, product);
                    return product;
                }
            }
            // try to find in db cache third
            product = loadProductFromDb(id);
        }

        // Download from network and save in db
        if (product == null && allowDownload) {
            ProductResponse productResponse = null;
            // Any download error, thrown or returned as an unsuccessful response, is treated as
            // not found.
            try {
                productResponse = getApi().getProduct(id);
            } catch (Throwable t) {
                productResponse = null;
            }
            if (productResponse != null && productResponse.isSuccessful()) {
                product = productResponse.getProduct();
            }
        }

        // Results from the database or network are cached in memory. Any miss that reaches this
        // point is logged and sent to the bug reporter, including a database-only lookup made with
        // download disallowed.
        if (product != null) {
            parsedProductCache.put(id, product);
        } else {
            Log.e(TAG, "Ooops, didnt expect this. Cannot find product " + id);
            BugReporter.notify(new ProductNotFoundException("Cannot find product " + id));
        }
        return product;
    }

    /**
     * Writes one batch in a single transaction. Ids whose replace returns -1 stay in map and
     * remain readable. Every other id in the batch, including ones that threw, is removed from map
     * after commit unless a newer element for that id has replaced it.
     */
    private void saveProductToDb(ArrayList<QueueElement> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int size = list.size();
        Set<String> failed = new HashSet<String>();
        try {
            db.beginTransaction();

            for (int i = 0; i < size; i++) {

                QueueElement qe = list.get(i);
                // A failure on one element is logged and skipped so the rest of the batch still
                // commits.
                try {
                    String jsonStr = qe.json.toString();

                    ContentValues values = new ContentValues();
                    values.put(ProductEntry.COLUMN_NAME_ID, qe.id);
                    values.put(ProductEntry.COLUMN_NAME_JSON, jsonStr.getBytes("UTF-8"));

                    long result = db.replace(ProductEntry.TABLE_NAME, null, values);
                    if (result == -1) {
                        failed.add(qe.id);
                    }
                } catch (Throwable ex) {
                    Log.e(TAG, "", ex);
                    BugReporter.notify(ex);
                }
            }
            // The transaction is marked successful even when some rows failed, so the good rows in
            // the batch are kept.
            db.setTransactionSuccessful();
            db.endTransaction();
            // Holding the map lock keeps this removal from interleaving with addToQueue replacing
            // an entry for the same id.
            synchronized (map) {
                for (int i = 0; i < size; i++) {
                    QueueElement qe = list.get(i);
                    if (!failed.contains(qe.id) && map.get(qe.id) == qe) {
                        map.remove(qe.id);
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "", t);
            BugReporter.notify(t);
        }
    }

    /**
     * Uses the hex form of the timestamp. For example, a time of 255 gives wpc_ff.db.
     */
    static String getDbName(long time) {
        String date = Long.toHexString(time);
        return DB_PREFIX + date + ".db";
    }

    /**
     * Reuses the stored timestamp for the file name while it is at most three days old. Otherwise
     * the current time becomes the new stamp and name. Example: a stored 1,000 and a current
     * 259,201,001 are 259,200,001 ms apart, past the 259,200,000 ms limit, so a new name is used.
     */
    private ProductDbHelper createDbCache(FenletixApp context) {
        long timestamp = systemPreferences.getLastProductDbTimestamp();
        Log.d(TAG, "last " + timestamp);

        long newTimestamp = timestamp;

        long ts = System.currentTimeMillis();
        Log.d(TAG, "current" + ts);
        if (ts - timestamp > 3 * 24 * 60 * 60 * 1000) {
            // it is more than 3 days
            newTimestamp = ts;
        }
        String name = getDbName(newTimestamp);
        Log.d(TAG, "db name " + name);

        if (newTimestamp != timestamp) {
            systemPreferences.setLastProductDbTimestamp(newTimestamp);
            String oldName = getDbName(timestamp);
            Log.d(TAG, "insert new into shared pref, old name " + oldName);

            // Old files are cleared only when preferences accept the previous stamp. The cleaner
            // then keeps only the new name.
            if (systemPreferences.isLastProductDbTimestampValid(timestamp)) {
                //erase old DBs
                DatabaseCleanTask dbCleanCron = new DatabaseCleanTask(context, name);
                dbCleanCron.start();
            }
        }
        ProductDbHelper dbHelper = new ProductDbHelper(context, name);
        return dbHelper;
    }

    /**
     * A pending write: the product id and its full JSON.
     */
    private static class QueueElement {
        String id;
        JsonObject json;

        public QueueElement(String pid, JsonObject json) {
            super();
            this.id = pid;
            this.json = json;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * equals compares ids, which lets queue.remove in addToQueue drop a waiting element for
         * the same id.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof QueueElement) {
                return this.id.equals(((QueueElement) o).id);
            }
            return super.equals(o);
        }
    }

    /**
     * The single background writer that takes queued elements in batches.
     */
    private static class QueueConsumer extends Thread {

        private BlockingQueue<QueueElement> queue;
        private ProductManager manager;

        public QueueConsumer(ProductManager p, BlockingQueue<QueueElement> queue) {
            super();
            this.manager = p;
            this.queue = queue;
        }

        @Override
        public void run() {
            setPriority(Thread.MIN_PRIORITY);
            // take blocks until one element arrives, then drainTo adds up to 59 more without
            // waiting, so each batch holds 1 to 60 elements.
            int chunkSize = 60;
            ArrayList<QueueElement> list = new ArrayList<QueueElement>(chunkSize);
            while (!isInterrupted()) {
                try {
                    list.clear();
                    QueueElement qe = queue.take();
                    list.add(qe);
                    queue.drainTo(list, chunkSize - 1);

                    if (qe != null) {
                        manager.saveProductToDb(list);
                    }
                } catch (InterruptedException ex) {
                }
            }
        }

    }

    /**
     * When an id is already pending, its older element is removed from the queue if it is still
     * waiting, and map is pointed at the new one. An element the consumer has already taken is
     * left to finish, and the identity check after its commit keeps the new map entry.
     */
    private void addToQueue(QueueElement qe) {
        synchronized (map) {
            if (map.containsKey(qe.id)) {
                queue.remove(qe);
            }
            map.put(qe.id, qe);
        }
        queue.add(qe);
    }

    /**
     * Returns the parsed product from the first row with this id. It returns null when no row
     * matches or reading fails, and the cursor is closed in every case.
     */
    private ProductDetail loadProductFromDb(String pid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                ProductEntry.COLUMN_NAME_JSON
        };

        // Filter by product id
        String where = ProductEntry.COLUMN_NAME_ID + " = ?";

        String[] selectionArgs = {String.valueOf(pid)};


        Cursor c = null;
        try {
            c = db.query(
                    ProductEntry.TABLE_NAME,  // The table to query
                    projection,               // The columns to return
                    where,                    // The columns for the WHERE clause
                    selectionArgs,            // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row groups
                    null                 // The sort order
            );
            if (c.moveToFirst()) {
                int indexJson = c.getColumnIndexOrThrow(ProductEntry.COLUMN_NAME_JSON);

                byte[] jsonBytes = c.getBlob(indexJson);
                // Decodes with the same UTF-8 charset used when the row was written.
                String jsonStr = new String(jsonBytes, "UTF-8");
                return gson.fromJson(jsonStr, ProductDetail.class);
            }
        } catch (Throwable ex) {
            Log.e(TAG, "", ex);
            BugReporter.notify(ex);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable ex) {
                    //ignore
                }
            }
        }
        return null;
    }


    /**
     * Runs on a low-priority thread and deletes every database whose name starts with the prefix,
     * except the one now in use. Failures are logged and reported.
     */
    private static class DatabaseCleanTask extends Thread {
        FenletixApp context;
        String newDbName;

        public DatabaseCleanTask(FenletixApp context, String newDbName) {
            this.context = context;
            this.newDbName = newDbName;
        }

        @Override
        public void run() {
            setPriority(Thread.MIN_PRIORITY);
            try {
                String[] databases = context.databaseList();
                if (databases != null && databases.length > 0) {
                    for (int i = 0; i < databases.length; i++) {
                        String name = databases[i];
                        if (name.startsWith(DB_PREFIX) && !name.equals(newDbName)) {
                            Log.d(TAG, "Clean db " + name);
                            context.deleteDatabase(name);
                        }
                    }
                }
            } catch (Throwable ex) {
                Log.e(TAG, "Cannot clean old p cache db");
                BugReporter.notify(ex);
            }
        }

        /**
         * Writes each database name on its own tab-indented line within one debug message.
         */
        void logExistingDbs(String[] databases) {
            StringBuilder output = new StringBuilder("Existing databases:\n");
            for (String name : databases) {
                output.append("\t");
                output.append(name);
                output.append("\n");
            }
            Log.d(TAG, output.toString());
        }
    }
}
