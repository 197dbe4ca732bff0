package com.fenletix.android.util2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Null-tolerant string helpers; most of them hand back their input unchanged when it is null or
 * empty.
 */
public abstract class StringUtils {
    /**
     * Turns backslashes into slashes, keeps a "scheme:" prefix and a leading slash, drops "."
     * segments and lets each ".." cancel the segment before it. Examples: "a/b/../c/./d" gives
     * "a/c/d"; "C:\dir\file" gives "C:/dir/file"; "../x" stays "../x".
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        path = replace(path, "\\", "/");
        String scheme = "";
        int colonIndex = path.indexOf(":");

        // A colon only counts as a scheme separator when no slash comes before it, so "a/b:c"
        // keeps its colon as part of the path.
        if (colonIndex != -1) {
            scheme = path.substring(0, colonIndex + 1);
            if (scheme.contains("/")) {
                scheme = "";
            } else {
                path = path.substring(colonIndex + 1);
            }
        }

        if (path.startsWith("/")) {
            scheme += "/";
            path = path.substring(1);
        }
        String[] strArray = split(path, "/");
        List<String> list = new LinkedList<String>();

        int dots = 0;
        // Walking from the end lets each ".." cancel the nearest real segment to its left. Empty
        // segments from "//" are kept as "" and come back as "//".
        for (int i = strArray.length - 1; i >= 0; i--) {
            String dir = strArray[i];
            if (".".equals(dir)) {
                continue;
            } else if ("..".equals(dir)) {
                dots++;
            } else if (dots > 0) {
                // Skip this dir
                dots--;
            } else {
                // Add this dir to the queue
                list.add(0, dir);
            }
        }

        // Any ".." with nothing left to cancel is put back at the front rather than dropped.
        for (int i = 0; i < dots; i++) {
            list.add(0, "..");
        }

        return scheme + join(list, "/");
    }

    public static String join(Collection<?> collection, String separator) {
        return joinWrapped(collection, separator, "", "");
    }

    /**
     * Each element is wrapped in left/right, and the separator goes only between elements: [1, 2]
     * with ", ", "[", "]" gives "[1], [2]". A null element is appended as "null". When
     * CollectionUtils.isEmpty reports the collection empty, the result is "".
     */
    public static String joinWrapped(Collection<?> collection, String separator, String left, String right) {
        if (CollectionUtils.isEmpty(collection)) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (Iterator it = collection.iterator(); it.hasNext(); ) {
            result.append(left);
            result.append(it.next());
            result.append(right);
            if (it.hasNext()) {
                result.append(separator);
            }
        }
        return result.toString();
    }

    /**
     * Strip the specified characters from the input String.
     *
     * @param input           the input String
     * @param charsToStripOut the characters to strip out of the input String
     * @return the stripped String
     */
    public static String removeChars(String input, String charsToStripOut) {
        // If either argument is null or empty, the input comes back as is, null included. Each
        // input character is tested on its own against the whole set.
        if (!hasText(input) || !hasText(charsToStripOut)) {
            return input;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            if (charsToStripOut.indexOf(c) == -1) {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The delimiter is a literal string, not a regex.
     */
    public static String[] split(String toSplit, String delimiter) {
        return splitAndRemove(toSplit, delimiter, null);
    }

    /**
     * Consecutive delimiters give empty pieces and a trailing delimiter gives a trailing "":
     * "a,,b," gives ["a", "", "b", ""]. A null input gives an empty array, and a null delimiter
     * gives the whole input as one element. An empty delimiter splits into single UTF-16 chars.
     */
    public static String[] splitAndRemove(String toSplit, String delimiter, String charsToRemove) {
        if (toSplit == null) {
            return new String[0];
        }
        if (delimiter == null) {
            return new String[]{toSplit};
        }
        List<String> result = new ArrayList<String>();
        if ("".equals(delimiter)) {
            for (int i = 0; i < toSplit.length(); i++) {
                result.add(removeChars(toSplit.substring(i, i + 1), charsToRemove));
            }
        } else {
            int pos = 0;
            int delPos;
            while ((delPos = toSplit.indexOf(delimiter, pos)) != -1) {
                result.add(removeChars(toSplit.substring(pos, delPos), charsToRemove));
                pos = delPos + delimiter.length();
            }
            // The length check makes "" come back as an empty array instead of [""].
            if (toSplit.length() > 0 && pos <= toSplit.length()) {
                result.add(removeChars(toSplit.substring(pos), charsToRemove));
            }
        }
        return toStringArray(result);
    }

    public static boolean isNotEmpty(final CharSequence str) {
        return str != null && str.length() > 0;
    }

    /**
     * Check whether the given String is neither {@code null} nor empty.
     *
     * @param str the String to check
     * @return {@code true} if the String is not {@code null} and its length is
     * greater than 0
     * @see #hasNonBlankText
     */
    public static boolean hasText(String str) {
        return isNotEmpty(str);
    }

    /**
     * True only if at least one character is not whitespace by Character.isWhitespace.
     */
    public static boolean isNotBlank(final CharSequence str) {
        if (!StringUtils.isNotEmpty(str)) {
            return false;
        }
        final int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNonBlankText(String str) {
        return isNotBlank(str);
    }


    /**
     * Replace all occurrences of a substring within a string with
     * another string.
     *
     * @param inString   String to examine
     * @param oldPattern String to replace
     * @param newPattern String to insert
     * @return a String with the replacements
     */
    public static String replace(String inString, String oldPattern, String newPattern) {
        // An empty oldPattern has to be rejected: indexOf("", pos) returns pos, so the loop would
        // never advance.
        if (!hasText(inString) || !hasText(oldPattern) || newPattern == null) {
            return inString;
        }
        StringBuilder sbuf = new StringBuilder();
        // output StringBuilder we'll build up
        int pos = 0; // our position in the old string
        int index = inString.indexOf(oldPattern);
        // the index of an occurrence we've found, or -1
        int patLen = oldPattern.length();
        while (index >= 0) {
            sbuf.append(inString.substring(pos, index));
            sbuf.append(newPattern);
            // The search resumes after the replaced text, so matches never overlap and inserted
            // text is never rescanned: "aaa" with "aa"->"b" gives "ba".
            pos = index + patLen;
            index = inString.indexOf(oldPattern, pos);
        }
        sbuf.append(inString.substring(pos));
        // remember to append any characters to the right of a match
        return sbuf.toString();
    }

    /**
     * Convert a {@code Collection} into an array.
     *
     * @param collection the {@code Collection} to convert
     * @return the new array ({@code null} if the passed-in
     * Collection was {@code null})
     */
    public static String[] toStringArray(Collection<String> collection) {
        if (collection == null) {
            return null;
        }
        // Passing a correctly sized array lets toArray fill it in place.
        return collection.toArray(new String[collection.size()]);
    }

    /**
     * Every character of delimiters separates tokens, and tokens are trimmed with empty ones
     * dropped: "a, ,b" with "," gives ["a", "b"].
     */
    public static String[] tokenize(String str, String delimiters) {
        return tokenizeFiltered(str, delimiters, true, true);
    }

    /**
     * Tokenize the given String into a String array via a StringTokenizer.
     * <p/>
     * <p>The given delimiters string is supposed to consist of any number of
     * delimiter characters. Each of those characters can be used to separate
     * tokens. A delimiter is always a single character.
     *
     * @param str               the String to tokenize
     * @param delimiters        the delimiter characters, assembled as String
     *                          (each of those characters is individually considered as delimiter).
     * @param trimTokens        trim the tokens via String's {@code trim}
     * @param ignoreEmptyTokens omit empty tokens from the result array
     *                          (only applies to tokens that are empty after trimming; StringTokenizer
     *                          will not consider subsequent delimiters as token in the first place).
     * @return an array of the tokens
     * @see java.util.StringTokenizer
     * @see String#trim()
     */
    public static String[] tokenizeFiltered(String str, String delimiters, boolean trimTokens, boolean ignoreEmptyTokens) {
        // Unlike splitAndRemove, a null input gives null here, not an empty array.
        if (str == null) return null;
        StringTokenizer st = new StringTokenizer(str, delimiters);
        List<String> tokens = new ArrayList<String>();
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (trimTokens) {
                token = token.trim();
            }
            if (!ignoreEmptyTokens || token.length() > 0) {
                tokens.add(token);
            }
        }
        return toStringArray(tokens);
    }
}
