package com.fenletix.android.events;

/**
 * Tells the trending screen that its products changed.
 */
public class ProductsUpdatedEvent {
}
