/*
 * Whitespace helpers on CharSequence: trim scans inward from both ends, isBlank tests whether
 * trimming leaves nothing, and contains compares through toString.
 */
package unnamed;

public final class StringUtils {
    private StringUtils() {
    }

    /** Drops leading and trailing whitespace, as Character.isWhitespace sees it. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        // Stopping at start means an all-whitespace text such as "  " gives an empty subsequence.
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    public static boolean isBlank(CharSequence text) {
        return trim(text).length() == 0;
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return text.toString().contains(other);
    }
}
