package com.fenletix.android.events;

/**
 * This event is fired whenever user is signed in
 */
public class SigninEvent {
}
