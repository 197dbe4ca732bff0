/*
 * Suggests a corrected email address when the domain looks like a typo of a well-known one.
 * suggest splits the address at its last '@' and looks for a listed domain within threshold of the
 * typed domain. Failing that, it corrects only the trailing labels against a short list of
 * suffixes. distance scores two strings as their average length minus the characters it can line
 * up; findClosestDomain keeps the lowest score and accepts it only at or under threshold.
 */
package com.fenletix.android.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EmailChecker {
    /**
     * Largest distance still accepted as a match, inclusive.
     */
    static int threshold = 3;

    static String[] defaultDomains = new String[] {"yahoo.com", "google.com", "hotmail.com", "gmail.com", "me.com",
            "aol.com", "mac.com", "live.com", "comcast.net", "googlemail.com", "msn.com", "hotmail.co.uk",
            "yahoo.co.uk", "facebook.com", "verizon.net", "sbcglobal.net", "att.net", "gmx.com", "mail.com",
            "brightcart.example"};

    static String[] defaultTopLevelDomains = new String[] {"co.uk", "com", "net", "org", "info", "edu", "gov", "mil"};

    /**
     * Returns null for blank or unparseable input, an exact known domain, no close match, or any
     * thrown error.
     */
    public static String suggest(String emailStr) {
        String suggestion = null;
        try {
            if (!StringUtils.isBlank(emailStr)) {
                final Email email = split(emailStr);
                if (email != null) {
                    String closestDomain = findClosestDomain(email.domain, defaultDomains);
                    if (closestDomain != null) {
                        // An exact match on a known domain leaves nothing to correct.
                        if (!closestDomain.equals(email.domain)) {
                            suggestion = email.address + "@" + closestDomain;
                        }
                    }
                    else {
                        final String closestTopLevelDomain = findClosestDomain(email.topLevelDomain,
                                defaultTopLevelDomains);
                        if (email.domain != null && closestTopLevelDomain != null
                                && !closestTopLevelDomain.equals(email.topLevelDomain)) {
                            // Replaces the last occurrence of the suffix, e.g. domain "shop.cmo"
                            // with suffix "cmo" and closest "com" becomes "shop.com";
                            // distance("cmo", "com") is 2.
                            closestDomain = email.domain.substring(0, email.domain.lastIndexOf(email.topLevelDomain))
                                    + closestTopLevelDomain;
                            suggestion = email.address + "@" + closestDomain;
                        }
                    }
                }
            }
        }
        catch (Throwable t) {
            // no-op
        }
        return suggestion;
    }

    public static String findClosestDomain(String domain, String[] domains) {
        float minDist = 99f;
        String rtval = null;

        if (domain != null) {
            for (final String d : domains) {
                // An exact hit returns at once, skipping the remaining entries.
                if (d.equals(domain)) {
                    return domain;
                }
                float dist = distance(domain, d);
                // Strict less-than keeps the earliest entry on ties.
                if (dist < minDist) {
                    minDist = dist;
                    rtval = d;
                }
            }
            domain = minDist <= threshold && rtval != null ? rtval : null;
        }
        return domain;
    }

    public static Email split(String email) {
        Email result = null;
        // String.split drops trailing empty pieces, so "name@" yields one part and a null result.
        final String[] partsArr = email.split("@");
        if (partsArr == null || partsArr.length < 2) {
            return result;
        }

        final LinkedList<String> parts = new LinkedList<String>();
        parts.addAll(Arrays.asList(partsArr));

        final String domain = parts.removeLast();
        final String[] domainParts = domain.split("\\.");
        if (domainParts != null && domainParts.length != 0) {
            // The suffix is every label after the first: "mail.co.uk" gives "co.uk", "gmial.com"
            // gives "com", and a one-label domain is its own suffix.
            final String tld = domainParts.length == 1 ? domainParts[0] : StringUtils.join(domainParts, ".", 1,
                    domainParts.length);

            result = new Email();
            result.topLevelDomain = tld;
            result.domain = domain;
            result.address = StringUtils.join(parts, "@");
        }
        return result;
    }

    static class Email {
        String address;
        String domain;
        String topLevelDomain;
        List<String> parts = new ArrayList<String>();
    }

    /**
     * A blank string scores as the other string's length, e.g. ("", "abc") gives 3.
     */
    public static float distance(final String s1, final String s2) {
        float result = 0f;
        if (StringUtils.isBlank(s1)) {
            result = StringUtils.isBlank(s2) ? 0f : s2.length();
        }
        else if (StringUtils.isBlank(s2)) {
            result = s1.length();
        }
        else {
            final int maxOffset = 5;
            int c = 0;
            int offset1 = 0;
            int offset2 = 0;
            int lcs = 0;
            final int s1Length = s1.length();
            final int s2Length = s2.length();
            char[] chars1 = s1.toCharArray();
            char[] chars2 = s2.toCharArray();
            // Walks a shared index c. On a mismatch it looks up to 4 positions ahead of c in
            // either string for a character that realigns them and shifts that string's offset,
            // e.g. ("gmial.com", "gmail.com") lines up 7 characters and scores 9 - 7 = 2.
            while (c + offset1 < s1Length && c + offset2 < s2Length) {
                if (chars1[c + offset1] != chars2[c + offset2]) {
                    offset2 = offset1 = 0;
                    for (int i = 0; i < maxOffset; i++) {
                        if (c + i < s1Length && chars1[c + i] == chars2[c]) {
                            offset1 = i;
                            break;
                        }
                        if (c + i < s2Length && chars1[c] == chars2[c + i]) {
                            offset2 = i;
                            break;
                        }
                    }
                }
                else {
                    lcs++;
                }
                c++;
            }
            result = ((s1Length + s2Length) / 2f - lcs);
        }
        return result;
    }
}
