/*
 * Empty marker interface annotated with KeepForSdk, with no members.
 */
package com.fenletix.android.keep;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public abstract interface KeepMarker
{
}
