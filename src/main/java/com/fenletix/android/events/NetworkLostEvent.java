package com.fenletix.android.events;

/**
 * This event is emitted by the EventBus whenever the device
 * becomes disconnected from the network
*/

public class NetworkLostEvent {
}
