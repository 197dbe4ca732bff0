package com.fenletix.android.util;

import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;

/**
 * Suggests an email address based on common typos e.g. someone@gmail.xom
 */
public final class EmailSuggester {
    private static final String[] topLevelDomains = new String[]{
            "co.uk", "com", "net", "org", "info", "edu", "gov", "mil"
    };
    private static final String[] commonDomains = new String[]{
            "yahoo.com", "google.com", "hotmail.com", "gmail.com", "me.com", "aol.com", "mac.com",
            "live.com", "comcast.net", "googlemail.com", "msn.com", "hotmail.co.uk", "yahoo.co.uk",
            "facebook.com", "verizon.net", "sbcglobal.net", "att.net", "gmx.com", "mail.com", "shopsite.example"
    };

    private EmailSuggester() {
    }

    /**
     * Approximate distance between two strings: half their total length minus the
     * characters matched while scanning, letting either string shift ahead by up to
     * four characters after a mismatch.
     */
    private static float editDistance(String one, String two) {
        // When StringUtils.isBlank holds for one side, the distance is the other side's length, or 0 for
        // both.
        if (StringUtils.isBlank(one)) {
            if (StringUtils.isBlank(two)) {
                return 0;
            } else {
                return two.length();
            }
        }

        if (StringUtils.isBlank(two)) {
            return one.length();
        }

        int len1 = one.length();
        int len2 = two.length();
        char[] chars1 = one.toCharArray();
        char[] chars2 = two.toCharArray();

        int pos = 0;
        int offset1 = 0;
        int offset2 = 0;
        int matches = 0;

        while (pos + offset1 < len1 && pos + offset2 < len2) {
            if (chars1[pos + offset1] == chars2[pos + offset2]) {
                matches++;
            } else {
                // look ahead in either string to realign after a mismatch
                offset1 = 0;
                offset2 = 0;
                // Offsets are measured from pos afresh, so an earlier realignment is dropped at
                // each mismatch.
                for (int i = 0; i < 5; i++) {
                    if (pos + i < len1 && chars1[pos + i] == chars2[pos]) {
                        offset1 = i;
                        break;
                    }
                    if (pos + i < len2 && chars1[pos] == chars2[pos + i]) {
                        offset2 = i;
                        break;
                    }
                }
            }
            pos++;
        }

        // gmail.xom against gmail.com: nine characters each, eight matched, distance 9 - 8 = 1.
        return (len1 + len2) / 2.0f - matches;
    }

    /**
     * Computes the distance between a search string `search` and
     * multiple target strings in `targets`.
     *
     * @return the string from `targets` that has a minimum distance value.
     */
    private static String findClosest(final String search, final String[] targets) {
        // Trivial case
        if (search == null) {
            return null;
        }
        // A target needs a distance under 99 to be considered; ties keep the earliest target.
        float min = 99.0f;
        String result = null;
        for (final String target : targets) {
            // Another trivial case
            if (target.equals(search)) {
                return search;
            }
            final float distance = editDistance(search, target);
            if (distance < min) {
                result = target; // result contains the minimum in the array
                min = distance; // min contains the mininum in the array
            }
        }
        // Only suggestions within 3.0 are returned; otherwise null.
        if ((min <= 3.0f) && result != null) {
            return result;
        } else {
            return null;
        }
    }

    private static class EmailParts {
        String localPart;
        String domain;
        String domainName;
    }

    /**
     * Splits an email into different parts, domain, localPart, domainName.
     * For example for "janedoe@example.domain.com" will output:
     * domain=example.domain.com, domainName=domain.com, localPart=janedoe
     */
    private static EmailParts splitEmail(final String email) {
        // String.split drops trailing empty pieces, so "jane@" and "@" give fewer than two parts
        // and return null.
        final String[] emailParts = email.split("@");
        if (emailParts.length < 2) {
            return null;
        }
        final Deque<String> deque = new LinkedList<>(Arrays.asList(emailParts));
        // Only the text after the last @ is the domain; earlier @ signs stay in the local part.
        final String domain = deque.removeLast();
        final String[] domainTokens = domain.split("\\.");
        if (domainTokens.length == 0) {
            return null;
        }
        String domainName;
        // domainName drops the first label: gmail.com gives com, mail.example.co.uk gives
        // example.co.uk.
        if (domainTokens.length == 1) {
            domainName = domainTokens[0];
        } else {
            domainName = StringUtils.join(domainTokens, ".", 1, domainTokens.length);
        }

        final EmailParts result = new EmailParts();
        result.domainName = domainName; // domain.com
        result.domain = domain; // example.domain.com
        result.localPart = StringUtils.join(deque, "@"); // janedoe
        return result;
    }

    public static String suggest(final String email) {
        try {
            if (StringUtils.isBlank(email)) {
                return null;
            }
            final EmailParts emailParts = splitEmail(email);
            if (emailParts == null) {
                return null;
            }
            final String closestDomain = findClosest(emailParts.domain, commonDomains);
            // If we find an exact match, return null
            if (closestDomain != null) {
                // if our input domain isn't in our list of common domains, suggest the closest one
                if (!closestDomain.equals(emailParts.domain)) {
                    return emailParts.localPart + "@" + closestDomain;
                }
            } else {
                // With no common domain close, only the part after the first label is corrected
                // against the top-level list.
                String closestTld = findClosest(emailParts.domainName, topLevelDomains);
                if (emailParts.domain != null && (closestTld != null)
                        && !closestTld.equals(emailParts.domainName)) {
                    // domainName is a suffix of domain, so lastIndexOf finds it at the end; a
                    // one-label domain is replaced whole.
                    final String newDomain = emailParts.domain.substring(0, emailParts.domain
                            .lastIndexOf(emailParts.domainName)) + closestTld;
                    return emailParts.localPart + "@" + newDomain;
                }
                // if we reach this code there is no better suggestion
            }
        } catch (Throwable th) {
            // Any failure means no suggestion.
            ;
        }
        return null;
    }
}
