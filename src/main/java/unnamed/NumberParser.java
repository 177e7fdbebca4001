package unnamed;

public final class NumberParser {
    /** The decimal int in the text, or null when it is not one (e.g. "", "4.5", "x"). */
    public static Integer parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
