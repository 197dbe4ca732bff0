/*
 * Collects the fields of a new story through setters, with one getter for the Instagram flag.
 * Nothing is checked or defaulted: an unset string or list stays null and an unset flag stays
 * false.
 */
package com.fenletix.android.model.command;

import com.fenletix.android.model.UserProduct;

import java.util.List;

/**
 * Body of POST stories: the story text, its products and where it is published.
 */
public class NewStoryCommand {

    private String body;
    /**
     * The caller's list is kept as given, so later changes to it also change the command.
     */
    private List<UserProduct> products;
    private boolean publishToFacebook;
    private boolean publishToInstagram;
    /**
     * The publisher is given as an id plus a type string, and the two are set separately; nothing
     * here checks that they agree.
     */
    private String publisherId;
    private String publisherType;
    private String collectionId;

    public boolean isPublishToInstagram() {
        return publishToInstagram;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setProducts(List<UserProduct> products) {
        this.products = products;
    }

    public void setPublishToFacebook(boolean publishToFacebook) {
        this.publishToFacebook = publishToFacebook;
    }

    public void setPublishToInstagram(boolean publishToInstagram) {
        this.publishToInstagram = publishToInstagram;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setPublisherType(String publisherType) {
        this.publisherType = publisherType;
    }
}
