/*
 * Lists the user's collections for picking, with an optional synthetic entry for all products at
 * the top. The adapter is created in onCreate in a loading state, onCreateView starts the load,
 * and CollectionsLoadCallback feeds the result or error back through a weak reference only while
 * the fragment is active. A pick hides the keyboard, reports the collection (null for the
 * all-products entry) to the host activity, and records a real collection as selected in the
 * collection manager. The create-collection action launches CollectionEditActivity, and a returned
 * collection is reported as chosen. Subclasses can override the listed hooks to change the layout,
 * the all-products entry, action bar hiding and selection handling.
 */
package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenletix.android.R;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.CollectionPickerAdapter;
import com.fenletix.android.util.ViewUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class FragmentCollectionSelection extends BaseFragment implements CollectionPickerAdapter.CollectionCreateListener {

    private ListView collectionList;
    private CollectionPickerAdapter collectionAdapter;

    private CollectionSelectionListener listener;

    /**
     * Only stored. setChoiceMode also applies phone padding to the list, and onCreateView calls it
     * again so a value set before the view existed still gets that padding.
     */
    private boolean choiceMode;

    /**
     * Clicks on an empty adapter are ignored. The sentinel id of the all-products entry is turned
     * into null, so the host receives null for that row. The manager is told only afterwards,
     * through notifySelected.
     */
    private void onCollectionItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!collectionAdapter.isEmpty()) {

            Collection collection = collectionAdapter.getItem(position);

            if(collection != null && collection.getId().equals("all_products_collection_id")) {
                collection = null;
            }

            ViewUtils.hideKeyboard(view);
            onCollectionChosen(view, collection);

            notifySelected(collection);
        }
    }

    private void onCollectionsError(String e) {
        // The error text is not used; the adapter only leaves its loading state and keeps whatever
        // items it had.
        collectionAdapter.setLoading(false);
    }

    private void onCollectionsLoaded(List<Collection> collections) {

        if(showAllProductsOption()) {
            Resources res = getResources();
            String text = res.getString(R.string.post_collection_default_text);

            // The list is copied before the sentinel is prepended, so the caller's list is left
            // unchanged. For example, three loaded collections give four rows, with the sentinel
            // at position 0, whose id onCollectionItemClick checks.
            LinkedList<Collection> allCollections = new LinkedList<Collection>(collections);
            Collection collection = new Collection();
            collection.setId("all_products_collection_id");
            collection.setName(text);
            allCollections.addFirst(collection);
            collections = allCollections;
        }

        collectionAdapter.setItems(collections);
        collectionAdapter.setLoading(false);
    }

    private void loadCollections() {
        getCollectionManager().loadCollections(getSpiceClient(), new CollectionsLoadCallback(this));
    }

    public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;

        if(collectionList != null) {
            ViewUtils.applyPhonePadding(getActivity(), collectionList);
        }
    }

    protected void notifySelected(Collection collection) {
        // A null collection, meaning the all-products row, leaves the manager's selection as it
        // is.
        if(collection != null) {
            getCollectionManager().selectCollectionById(collection.getId());
        }
    }

    @Override
    public void onCreateCollection() {
        Intent intent = new Intent(getActivity(), CollectionEditActivity.class);
        // Request code 12011 is matched in onActivityResult.
        startActivityForResult(intent, 12011);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onEmptyActionClick() {
        scrollToTop(collectionList);
    }

    @Override
    public void onTitleClick() {
        scrollToTop(collectionList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Cancelled or other results are ignored, and the result intent is read only on RESULT_OK.
        if(requestCode == 12011 && resultCode == Activity.RESULT_OK) {

            Collection newCollection = result.getParcelableExtra("arg_collection");

            if(newCollection != null) {
                // A newly created collection goes only to onCollectionChosen; notifySelected is
                // not called on this path.
                onCollectionChosen(getView(), newCollection);
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // A failed cast is rethrown with a message naming the required interface, so an activity
        // without CollectionSelectionListener fails at attach time.
        try {
            this.listener = (CollectionSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + CollectionSelectionListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so it outlives view recreation. It starts in the loading state until
        // the load callback replaces it.
        collectionAdapter = new CollectionPickerAdapter(getActivity(), this, true);
        collectionAdapter.setLoading(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes(), null);

        ViewGroup collectionPanel = (ViewGroup) root.findViewById(R.id.collection_panel);

        collectionList = (ListView) root.findViewById(R.id.collection_list);
        collectionList.setAdapter(collectionAdapter);

        collectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCollectionItemClick(parent, view, position, id);
            }
        });

        // Reapplies the stored mode now that collectionList exists.
        setChoiceMode(choiceMode);

        View actionBarPanel = root.findViewById(R.id.action_bar_panel);
        if(actionBarPanel != null && shouldHideActionBar()) {
            actionBarPanel.setVisibility(View.GONE);
        }

        // Every view creation starts a fresh load of the collections.
        loadCollections();

        return root;
    }

    protected void onCollectionChosen(View view, Collection collection) {
        listener.onCollectionSelected(collection);
    }

    public CollectionPickerAdapter getCollectionAdapter() {
        return collectionAdapter;
    }

    public String getDialogTitle() {
        return getResources().getString(R.string.product_collection_dialog_title);
    }

    /**
     * Overridable hook; this default always adds the all-products row, and shouldHideActionBar and
     * getLayoutRes below are hooks of the same kind.
     */
    public boolean showAllProductsOption() {
        return true;
    }

    public boolean shouldHideActionBar() {
        return false;
    }

    protected int getLayoutRes() {
        return R.layout.fragment_collection_selection;
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Collection Selection";
    }

    public interface CollectionSelectionListener {
        void onCollectionSelected(Collection collection);
    }

    /**
     * The fragment is held weakly, so a load that finishes after the fragment is gone or inactive
     * is dropped without touching the adapter.
     */
    private static class CollectionsLoadCallback implements CollectionManager.CollectionsCallback {

        private final Reference<FragmentCollectionSelection> selectionRef;

        @Override
        public void onError(String error) {
            FragmentCollectionSelection fragment = selectionRef.get();

            if(fragment != null && fragment.isActive()) {
                fragment.onCollectionsError(error);
            }
        }

        @Override
        public void onLoaded(List<Collection> collections) {
            FragmentCollectionSelection fragment = selectionRef.get();

            if(fragment != null && fragment.isActive()) {
                fragment.onCollectionsLoaded(collections);
            }
        }

        private CollectionsLoadCallback(FragmentCollectionSelection fragment) {
            this.selectionRef = new WeakReference<FragmentCollectionSelection>(fragment);
        }
    }
}
