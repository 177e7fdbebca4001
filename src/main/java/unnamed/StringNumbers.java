package unnamed;

import java.util.regex.Pattern;

/** Whether a string has the form of a decimal floating-point number, so that parsing it succeeds. */
public final class StringNumbers {
    private static final Pattern NUMBER = Pattern.compile(
            "[\\x00-\\x20]*[+-]?(NaN|Infinity|((\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)[fFdD]?)[\\x00-\\x20]*");

    private StringNumbers() {
    }

    public static boolean looksNumeric(String text) {
        return NUMBER.matcher(text).matches();
    }
}
