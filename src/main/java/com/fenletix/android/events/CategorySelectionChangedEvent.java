package com.fenletix.android.events;

/**
 * Event indicating that category selection information has changed in
 * the settings.
 */

public class CategorySelectionChangedEvent {
}
