package unnamed;

/** Null-safe string helpers. */
public final class StringUtils {
    public static boolean equals(Object a, Object b) {
        return CommonUtils.areEqual(a, b);
    }
}
