/*
 * Holds the signed-in user's collections in memory, sorted by the alphabetizing comparator, and
 * tracks a current collection whose id is saved to UserPreferences when chosen by id.
 * fetchCollections fills the list through the RequestProcessor, and its listener calls
 * setCollections, which re-sorts and re-selects. onUserChanged is where the manager registers on
 * the EventBus, and it schedules a fetch-and-select one second later. Background-thread event
 * handlers add, update and remove collections or add products in place, keeping the list sorted.
 * clear() drops user, selection and list.
 */
package com.fenletix.android.manager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.CollectionsRequest;
import com.fenletix.android.api.response.CollectionsResponse;
import com.fenletix.android.events.CollectionCreatedEvent;
import com.fenletix.android.events.ProductPostedEvent;
import com.fenletix.android.events.CollectionDeletedEvent;
import com.fenletix.android.events.CollectionUpdatedEvent;
import com.fenletix.android.events.ProductSavedEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.CollectionAlphabetizeComparator;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.request.ListenerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class CollectionManager {

    /**
     * Replaced wholesale by setCollections and clear rather than emptied. callback.onLoaded
     * receives this same list object.
     */
    private List<Collection> collections = new ArrayList<>();
    private final Comparator<Collection> comparator = new CollectionAlphabetizeComparator();
    private User currentUser;
    private ExecutorManager executor;
    /**
     * May be null or invalid; getCurrentCollection and selectCollection fall back to the list's
     * first element.
     */
    private Collection currentCollection;
    private UserPreferences userPreferences;
    /**
     * Prevents registering on the EventBus more than once across user changes.
     */
    private boolean registered;
    private RequestProcessor dispatcher;
    ApiProvider apiClient;
    EventBus eventBus;

    @Inject
    public CollectionManager(ExecutorManager executor, UserPreferences userPreferences,
                             RequestProcessor dispatcher, ApiProvider apiClient, EventBus eventBus) {
        this.executor = executor;
        this.userPreferences = userPreferences;
        this.dispatcher = dispatcher;
        this.apiClient = apiClient;
        this.eventBus = eventBus;
    }

    /**
     * currentUser is read when the request is built. A null spiceClient, as passed by
     * refreshCollections and fetchAndSelect, goes to the dispatcher unchanged.
     */
    public void fetchCollections(SpiceClient spiceClient, CollectionsCallback callback) {
        CollectionsRequest collectionsRequest = new CollectionsRequest(apiClient, currentUser);
        CollectionsRequestListener listener = new CollectionsRequestListener(callback, this);
        dispatcher.execute(spiceClient, collectionsRequest, new ListenerAdapter<CollectionsResponse>(null, listener));
    }

    private void selectLater(String collectionId) {
        fetchAndSelect(collectionId);
    }

    /**
     * If the new list holds a collection with the current id, currentCollection is re-pointed at
     * that fresh object; otherwise the old object stays current.
     */
    private void setCollections(List<Collection> collectionsList) {
        collections = collectionsList;
        sortCollections();
        if (currentCollection != null && currentCollection.isValid()) {
            selectCollection(collectionsList, currentCollection.getId());
        }
    }

    private void setCurrentCollection(Collection collection) {
        currentCollection = collection;
    }

    private void setCurrentUser(User user) {
        currentUser = user;
    }

    private void sortCollections() {
        Collections.sort(collections, comparator);
    }

    /**
     * Finds the stored copy through equals, adds the product to it, then copies the given
     * collection's fields over it. A collection not in the list is ignored, and the list is
     * re-sorted since copied fields may affect order.
     */
    private void addProductToCollection(Collection coll, Product product) {
        int idx = collections.indexOf(coll);
        if (idx < 0) {
            return;
        }
        Collection current = collections.get(idx);
        current.addProduct(product);
        current.copy(coll);
        sortCollections();
    }

    /**
     * The first collection whose id matches becomes current, and its id is saved to preferences.
     */
    private void selectCollection(List<Collection> collectionsList, String collectionId) {
        if (StringUtils.isNotEmpty(collectionId)) {
            for (Collection coll : collectionsList) {
                if (coll.getId().equals(collectionId)) {
                    setCurrentCollection(coll);
                    userPreferences.setSelectedCollectionId(currentCollection.getId());
                    break;
                }
            }
        }
        // With no valid current collection, the list's first element is chosen but not saved to
        // preferences. An empty list leaves the selection unchanged.
        if ((currentCollection == null || !currentCollection.isValid()) && !collectionsList.isEmpty()) {
            setCurrentCollection(collectionsList.get(0));
        }
    }

    /**
     * Serves the in-memory list when it has items, otherwise fetches with the given client. An
     * empty server result means every call fetches again.
     */
    public void loadCollections(SpiceClient spiceClient, CollectionsCallback callback) {
        if (collections.isEmpty()) {
            fetchCollections(spiceClient, callback);
        } else {
            callback.onLoaded(collections);
        }
    }

    /**
     * Like loadCollections, but forceRefresh skips the cache, and the fetch always passes a null
     * client.
     */
    public void refreshCollections(boolean forceRefresh, CollectionsCallback callback) {
        if (collections.isEmpty() || forceRefresh) {
            fetchCollections(null, callback);
        } else {
            callback.onLoaded(collections);
        }
    }

    public Collection getCurrentCollection() {
        // Lazily picks the first collection when none is set, so it returns null when both the
        // selection and the list are empty.
        if (currentCollection == null && !collections.isEmpty()) {
            setCurrentCollection(collections.get(0));
        }
        return currentCollection;
    }

    /**
     * Synchronized so two concurrent user changes can't both register. A null user only clears
     * currentUser, while a non-null one schedules fetchAndSelect one second later on the executor.
     */
    public synchronized void onUserChanged(User user, String preferredCollectionId) {
        setCurrentUser(user);
        if (!registered) {
            eventBus.register(this);
            registered = true;
        }
        if (user != null) {
            executor.schedule(() -> selectLater(preferredCollectionId), 1, TimeUnit.SECONDS);
        }
    }

    public interface CollectionsCallback {
        void onLoaded(List<Collection> collectionsList);

        void onError(String errorMessage);
    }

    /**
     * Only this class can create it, through the private constructor, and it writes into the
     * manager's private state on success.
     */
    public static class CollectionsRequestListener implements RequestCallback<CollectionsResponse> {
        private final CollectionsCallback callback;
        private final CollectionManager manager;

        private CollectionsRequestListener(CollectionsCallback callback, CollectionManager manager) {
            this.callback = callback;
            this.manager = manager;
        }

        @Override
        public void onSuccess(CollectionsResponse response) {
            // Only a successful response replaces the list. A failed one leaves the old list in
            // place and reports the server's message.
            if (response.isSuccessful()) {
                manager.setCollections(response.getCollections());
                if (callback != null) {
                    callback.onLoaded(manager.collections);
                }
            } else if (callback != null) {
                callback.onError(response.getErrorMessage());
            }
        }

        @Override
        public void onFailure(SpiceException exception) {
            if (callback != null) {
                callback.onError(exception.getMessage());
            }
        }
    }

    /**
     * Errors are dropped, so a failed fetch leaves the selection as it was.
     */
    void fetchAndSelect(final String collectionId) {
        fetchCollections(null, new CollectionsCallback() {
            @Override
            public void onLoaded(List<Collection> collectionsList) {
                selectCollection(collectionsList, collectionId);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    public synchronized void clear() {
        currentUser = null;
        currentCollection = null;
        // A new list is assigned instead of emptying the old one, so a list already handed to a
        // callback keeps its items.
        collections = new ArrayList<>();
    }

    public void selectCollectionById(String collectionId) {
        selectCollection(collections, collectionId);
    }

    /**
     * The collection last saved into, remembered across sessions through the selected id.
     */
    public Collection getLastCollection() {
        return getCurrentCollection();
    }

    public void setLastCollectionId(String collectionId) {
        selectCollectionById(collectionId);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(CollectionCreatedEvent event) {
        // The new collection is appended, sorted into place, then made current with its id saved.
        collections.add(event.getCollection());
        sortCollections();
        selectCollectionById(event.getCollection().getId());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(CollectionUpdatedEvent event) {
        if (event.getCollection() != null) {
            // indexOf matches through Collection.equals, and an unmatched event is ignored.
            int idx = collections.indexOf(event.getCollection());
            if (idx < 0) {
                return;
            }
            Collection current = collections.get(idx);
            current.copy(event.getCollection());
            sortCollections();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(CollectionDeletedEvent event) {
        Collection coll = event.getCollection();
        if (coll != null) {
            // Clearing the selection first lets getCurrentCollection pick the first remaining
            // collection afterwards.
            if (currentCollection != null && currentCollection.equals(coll)) {
                currentCollection = null;
            }
            collections.remove(coll);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ProductSavedEvent event) {
        if (event.getCollection() != null) {
            addProductToCollection(event.getCollection(), event.getProduct());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ProductPostedEvent event) {
        if (event.getCollection() != null) {
            addProductToCollection(event.getCollection(), event.getProduct());
        }
    }
}
