package unnamed;

/** Push messaging settings. */
public final class PushConfig {
    public static int flag;

    private PushConfig() {
    }
}
