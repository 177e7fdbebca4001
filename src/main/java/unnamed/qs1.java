package unnamed;

/** Null-safe equality, under the short name the audio and recorder code call. */
public final class qs1 {
    private qs1() {
    }

    public static boolean e(Object a, Object b) {
        return CommonUtils.areEqual(a, b);
    }
}
