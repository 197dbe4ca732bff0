/*
 * linkify first clears earlier LinkSpans, then collects candidates for each type chosen in a
 * Linkify mask into one list of LinkMatch. It drops overlapping candidates and puts a LinkSpan in
 * the given color on each one left. Web, e-mail and phone candidates come from Patterns regexes,
 * with an optional validator, an optional transform and a scheme prefix. Address candidates come
 * from WebView.findAddress. The boolean result tells whether any link was added.
 */
package com.fenletix.android.ui.widget.text;

import android.text.Spannable;
import android.text.util.Linkify;
import android.util.Patterns;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds link spans for web URLs, e-mail addresses, phone numbers and street addresses found in a text.
 */

public class Linkify2 {
    /**
     * Rejects a web-URL match that comes right after '@', so the host part of an e-mail address is
     * not linked as a web URL.
     */
    public static final MatchValidator notPrecededByAt = new MatchValidator() {
        public boolean accept(CharSequence text, int start, int end) {
            if (start == 0) {
                return true;
            }
            return text.charAt(start - 1) != '@';
        }
    };
    /**
     * Accepts a phone match once it has counted five digits. For example, "12-34" has four and is
     * rejected, while "123-45" passes.
     */
    public static final MatchValidator atLeastFiveDigits = new MatchValidator() {
        public boolean accept(CharSequence text, int start, int end) {
            int numDigits = 0;
            for (int i = start; i < end; i++) {
                if (Character.isDigit(text.charAt(i))) {
                    ++numDigits;
                    if (numDigits >= 5) {
                        return true;
                    }
                }
            }
            return false;
        }
    };
    /**
     * Reduces the matched text to digits and '+' before the tel: prefix is added.
     */
    public static final MatchTransform phoneNormalizer = new MatchTransform() {
        public String transform(Matcher match, String url) {
            return Patterns.digitsAndPlusOnly(match);
        }
    };

    public static final boolean linkify(Spannable s, int mask, int color) {
        if (mask == 0) {
            return false;
        }

        // Removing earlier LinkSpans means repeated calls on the same text do not stack links;
        // spans of other types are left alone.
        LinkSpan[] old = s.getSpans(0, s.length(), LinkSpan.class);
        for (int i = old.length - 1; i >= 0; i--) {
            s.removeSpan(old[i]);
        }
        ArrayList<LinkMatch> links = new ArrayList<>();

        if ((mask & Linkify.WEB_URLS) != 0) {
            // The first scheme in each array is the prefix added when a match has none of the
            // listed schemes.
            gatherMatches(links, s, Patterns.WEB_URL, new String[]{"http://", "https://", "rtsp://"}, notPrecededByAt, null);
        }
        if ((mask & Linkify.EMAIL_ADDRESSES) != 0) {
            gatherMatches(links, s, Patterns.EMAIL_ADDRESS, new String[]{"mailto:"}, null, null);
        }
        if ((mask & Linkify.PHONE_NUMBERS) != 0) {
                gatherMatches(links, s, Patterns.PHONE, new String[]{"tel:"}, atLeastFiveDigits, phoneNormalizer);
        }
        if ((mask & Linkify.MAP_ADDRESSES) != 0) {
            gatherAddresses(links, s);
        }
        // Candidates must be sorted and free of overlaps before any span is set.
        removeOverlaps(links);
        if (links.size() == 0) {
            return false;
        }
        for (LinkMatch link : links) {
            applySpan(link.url, link.start, link.end, s, color);
        }

        return true;
    }

    private static final void applySpan(String uri, int start, int end, Spannable text, int color) {
        LinkSpan span = new LinkSpan(uri, color);
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static final void gatherMatches(ArrayList<LinkMatch> links, Spannable text, Pattern pattern, String[] schemes, MatchValidator validator, MatchTransform transform) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            if (validator == null || validator.accept(text, start, end)) {
                LinkMatch link = new LinkMatch();
                String url = applySchemePrefix(m.group(0), schemes, m, transform);
                StringBuilder sb = new StringBuilder(url);
                // Strip trailing parentheses from the match
                for (int i = sb.length() - 1; i > 0; i--) {
                    if ("()".indexOf(sb.charAt(i)) > -1) {
                        sb.setLength(i);
                        end--;
                    } else {
                        break;
                    }
                }
                url = sb.toString();
                link.url = url;
                link.start = start;
                link.end = end;
                links.add(link);
            }
        }
    }

    private static final void gatherAddresses(ArrayList<LinkMatch> links, Spannable s) {
        String string = s.toString();
        int base = 0;

        while (true) {
            // findAddress looks only at the rest of the string; base holds that remainder's offset
            // in the full text. Example: a first find at 5..20 gives link 5..20 and base 20; a
            // second find at 3..10 in the remainder gives link 23..30.
            String address = WebView.findAddress(string);
            if (address == null) {
                break;
            }
            int start = string.indexOf(address);
            if (start < 0) {
                break;
            }
            LinkMatch link = new LinkMatch();
            int length = address.length();
            int end = start + length;

            link.start = base + start;
            base += end;
            link.end = base;
            string = string.substring(end);
            // If encoding fails, the remainder has already been advanced, so the loop moves on
            // without adding this address.
            try {
                address = URLEncoder.encode(address, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                continue;
            }
            link.url = "geo:0,0?q=" + address;
            links.add(link);
        }
    }

    private static final String applySchemePrefix(String url, String[] schemes, Matcher m, MatchTransform transform) {
        if (transform != null) {
            url = transform.transform(m, url);
        }
        boolean found = false;
        for (int i = 0; i < schemes.length; i++) {
            if (url.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
                found = true;
                if (!url.regionMatches(false, 0, schemes[i], 0, schemes[i].length())) {
                    url = schemes[i] + url.substring(schemes[i].length());
                }

                break;
            }
        }
        if (!found) {
            url = schemes[0] + url;
        }
        return url;
    }

    private static final void removeOverlaps(ArrayList<LinkMatch> links) {
        // Sorts by start ascending; for equal starts the longer match comes first, so a match
        // contained in its neighbor shows up as b below.
        Collections.sort(links, new Comparator<LinkMatch>() {
            public final int compare(LinkMatch a, LinkMatch b) {
                int diff = a.start - b.start;
                if (diff == 0) {
                    diff = b.end - a.end;
                }
                return diff;
            }

            public final boolean equals(Object o) {
                return false;
            }
        });
        int len = links.size();
        int i = 0;
        // Only neighbors are compared. After a removal, i stays put so the new neighbor is
        // checked. When b lies inside a, b is dropped. With a partial overlap the shorter one is
        // dropped; for example, a=0..10 and b=5..12 drops b. If both have equal length, both are
        // kept.
        while (i < len - 1) {
            LinkMatch a = links.get(i);
            LinkMatch b = links.get(i + 1);
            int remove = -1;
            if (a.start <= b.start && a.end > b.start) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if (a.end - a.start > b.end - b.start) {
                    remove = i + 1;
                } else if (a.end - a.start < b.end - b.start) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    continue;
                }
            }

            i++;
        }

    }

    /**
     * Decides whether a match covering start..end of the text becomes a link.
     */
    public interface MatchValidator {
        boolean accept(CharSequence text, int start, int end);
    }

    /**
     * Returns the URL text to use for a match, before the scheme prefix is applied.
     */
    public interface MatchTransform {
        String transform(Matcher matcher, String str);
    }
}
