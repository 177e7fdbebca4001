/*
 * Appends value and then suffix to the builder and returns its full text, so "w=", 3 and "px" give
 * "w=3px".
 */
package unnamed;

public final class StringBuilders {
    private StringBuilders() {
    }

    public static String finish(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
