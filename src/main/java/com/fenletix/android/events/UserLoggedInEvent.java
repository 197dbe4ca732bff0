package com.fenletix.android.events;

/**
 * Posted by the login screen once the user is logged in and the next screen is started.
 */
public class UserLoggedInEvent {
}
