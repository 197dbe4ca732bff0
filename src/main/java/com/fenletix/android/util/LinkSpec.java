/*
 * Plain holder pairing a URL with its start and end offsets.
 */
package com.fenletix.android.util;

class LinkSpec {
    String url;
    int start;
    int end;
}
