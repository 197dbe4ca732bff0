package com.fenletix.android;

import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Arrays;
import java.util.List;

/**
 * The host's part of installing the app: Android grants the normal permissions that the manifest
 * asks for at install time, before the app starts; Robolectric grants none by itself. Registered in
 * robolectric.properties, so it holds from FenletixApp.onCreate on.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowInstalledContext extends ShadowContextImpl {
    private static final List<String> NORMAL_PERMISSIONS = Arrays.asList(
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");

    @Implementation
    @Override
    protected int checkCallingOrSelfPermission(String permission) {
        if (NORMAL_PERMISSIONS.contains(permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return super.checkCallingOrSelfPermission(permission);
    }
}
