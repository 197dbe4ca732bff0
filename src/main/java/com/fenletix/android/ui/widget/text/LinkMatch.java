/*
 * Holds one found link: its target URL and its start..end range in the text.
 */
package com.fenletix.android.ui.widget.text;

class LinkMatch {
    String url;
    int start;
    int end;
}
