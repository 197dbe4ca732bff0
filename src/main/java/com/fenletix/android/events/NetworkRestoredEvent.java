package com.fenletix.android.events;

/**
 * This event is emitted by the EventBus whenever the device
 * connects to a network.
 */

public class NetworkRestoredEvent {
}
