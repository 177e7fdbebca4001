package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Kotlin-style string checks the modules use on plain Java strings. */
public final class StringChecks {
    private StringChecks() {
    }

    /** The key an avatar URL is cached under: the URL itself. */
    public static String toCacheKey(String url) {
        return url;
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        return text.subSequence(start, end);
    }

    /** Splits on any of the delimiters, keeping empty parts. */
    public static List<String> split(CharSequence text, char[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            for (char d : delimiters) {
                if (text.charAt(i) == d) {
                    parts.add(text.subSequence(start, i).toString());
                    start = i + 1;
                    break;
                }
            }
        }
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }

    public static boolean isBlank(CharSequence text) {
        return trim(text).length() == 0;
    }

    public static boolean contains(CharSequence text, CharSequence part) {
        return text.toString().contains(part);
    }

    /** The index of part from start, or -1; the last argument is the Kotlin default mask. */
    public static int indexOf(CharSequence text, String part, int start, int mask) {
        return text.toString().indexOf(part, start);
    }

    public static int indexOf(String text, char c, int start, int mask) {
        return text.indexOf(c, start);
    }

    /** The text after the first delimiter, or missing when there is none. */
    public static String substringAfter(String text, String delimiter, String missing) {
        int i = text.indexOf(delimiter);
        return i == -1 ? missing : text.substring(i + delimiter.length());
    }

    /** At most the first n characters. */
    public static String take(int n, String text) {
        return text.substring(0, Math.min(n, text.length()));
    }

    /** The text without its last n characters. */
    public static String dropLast(int n, String text) {
        return take(Math.max(text.length() - n, 0), text);
    }

    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }
}
