package unnamed;

import java.util.Locale;

public final class LocaleNormalizer {
    private LocaleNormalizer() {
    }

    /** A mime type or language tag in its canonical form: trimmed, lower case, '-' for '_'. */
    public static String normalize(String value) {
        return value == null ? null : value.trim().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    /** Image input cannot be encoded as its own type, so another video type must be chosen. */
    public static boolean needsFallback(String mimeType) {
        return mimeType.startsWith("image/");
    }
}
