/*
 * Declares the app's cloud-to-device message permission name as a constant.
 */
package com.fenletix.android;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.fenletix.android.permission.C2D_MESSAGE";
	}
}
