/*
 * Carries the arguments of SaveProductActivity: product, save id, attributed user, long-click
 * flag, collection, save, source and list position. Three constructors fill the same fields from
 * an Intent, a Bundle or explicit values. addIntentExtras writes those fields back under the same
 * keys, either into a launch intent or into a component-less result intent, and
 * onSaveInstanceState writes them into a Bundle. Because every reader and writer uses the same
 * ARG_ keys, each path reads back what another wrote.
 */
package com.fenletix.android.model.intenthelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Save;
import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductBase;
import com.fenletix.android.ui.activity.SaveProductActivity;

public class SaveIntentHelper {

    /**
     * All four read and write paths share these keys; changing one on only one side breaks the
     * round trip.
     */
    private static final String ARG_COLLECTION = "arg_collection";
    private static final String ARG_LONG_CLICK = "arg_long_click";
    private static final String ARG_POSITION = "arg_position";
    private static final String ARG_PRODUCT = "arg_product";
    private static final String ARG_SAVE = "arg_save";
    private static final String ARG_SAVE_ID = "arg_save_id";
    private static final String ARG_SOURCE = "arg_source";
    private static final String ARG_USER = "arg_user";

    private Product product;
    private String saveId;
    private User attributedUser;
    /**
     * Boxed, so the explicit constructor and setLongClick can store null, while both reading
     * constructors always produce a non-null value.
     */
    private Boolean longClick;
    private Collection collection;
    private Save save;
    private String source;
    private int position;

    /**
     * Extras that are missing read as null, except longClick, which defaults to false, and
     * position, which defaults to 0.
     */
    public SaveIntentHelper(Intent intent) {
        product = intent.getParcelableExtra(ARG_PRODUCT);
        saveId = intent.getStringExtra(ARG_SAVE_ID);
        attributedUser = intent.getParcelableExtra(ARG_USER);
        longClick = intent.getBooleanExtra(ARG_LONG_CLICK, false);
        collection = intent.getParcelableExtra(ARG_COLLECTION);
        save = intent.getParcelableExtra(ARG_SAVE);
        source = intent.getStringExtra(ARG_SOURCE);
        position = intent.getIntExtra(ARG_POSITION, 0);
    }

    public SaveIntentHelper(Bundle bundle) {
        product = bundle.getParcelable(ARG_PRODUCT);
        saveId = bundle.getString(ARG_SAVE_ID);
        attributedUser = bundle.getParcelable(ARG_USER);
        longClick = bundle.getBoolean(ARG_LONG_CLICK, false);
        collection = bundle.getParcelable(ARG_COLLECTION);
        save = bundle.getParcelable(ARG_SAVE);
        source = bundle.getString(ARG_SOURCE);
        position = bundle.getInt(ARG_POSITION, 0);
    }

    /**
     * The product is built through base.createProduct(), so base must not be null; every other
     * argument is stored as given.
     */
    public SaveIntentHelper(ProductBase base, Save save, String saveId, User attributedUser, Boolean longClick,
            Collection collection, String source, int position) {
        this.product = base.createProduct();
        this.saveId = saveId;
        this.attributedUser = attributedUser;
        this.collection = collection;
        this.longClick = longClick;
        this.save = save;
        this.source = source;
        this.position = position;
    }

    private void addIntentExtras(Intent intent) {
        intent.putExtra(ARG_PRODUCT, product);
        intent.putExtra(ARG_SAVE_ID, saveId);
        intent.putExtra(ARG_USER, attributedUser);
        // longClick is a boxed Boolean; a null value still reads back as false through
        // getBooleanExtra's default.
        intent.putExtra(ARG_LONG_CLICK, longClick);
        intent.putExtra(ARG_COLLECTION, collection);
        intent.putExtra(ARG_SAVE, save);
        intent.putExtra(ARG_SOURCE, source);
        intent.putExtra(ARG_POSITION, position);
    }

    /**
     * The intent explicitly targets SaveProductActivity and carries every field as an extra.
     */
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, SaveProductActivity.class);
        addIntentExtras(intent);
        return intent;
    }

    /**
     * No target component is set; the intent only carries the same extras as createIntent.
     */
    public Intent createResultIntent() {
        Intent intent = new Intent();
        addIntentExtras(intent);
        return intent;
    }

    public User getAttributedUser() {
        return attributedUser;
    }

    public Collection getCollection() {
        return collection;
    }

    public Boolean getLongClick() {
        return longClick;
    }

    public int getPosition() {
        return position;
    }

    public Product getProduct() {
        return product;
    }

    public Save getSave() {
        return save;
    }

    public String getSaveId() {
        return saveId;
    }

    public String getSource() {
        return source;
    }

    /**
     * Mirrors addIntentExtras so that the Bundle constructor can restore the state. putBoolean
     * takes a primitive, so longClick must not be null here.
     */
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putParcelable(ARG_PRODUCT, product);
        bundle.putString(ARG_SAVE_ID, saveId);
        bundle.putParcelable(ARG_USER, attributedUser);
        bundle.putBoolean(ARG_LONG_CLICK, longClick);
        bundle.putParcelable(ARG_COLLECTION, collection);
        bundle.putParcelable(ARG_SAVE, save);
        bundle.putString(ARG_SOURCE, source);
        bundle.putInt(ARG_POSITION, position);
    }

    public void setAttributedUser(User attributedUser) {
        this.attributedUser = attributedUser;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public void setLongClick(Boolean longClick) {
        this.longClick = longClick;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSave(Save save) {
        this.save = save;
    }

    public void setSaveId(String saveId) {
        this.saveId = saveId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
