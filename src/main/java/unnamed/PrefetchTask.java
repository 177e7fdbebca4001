package unnamed;

import java.util.List;

import kotlin.Unit;

/** Downloads the small images of the given keys that the pack folder lacks. */
public final class PrefetchTask implements Runnable {
    private final List<String> keys;

    /** kind is 1, the prefetch. */
    public PrefetchTask(int kind, List<String> keys) {
        this.keys = keys;
    }

    @Override
    public void run() {
        for (String key : keys) {
            EmojiRegistry.requestFile("s", key, file -> Unit.INSTANCE);
        }
    }
}
