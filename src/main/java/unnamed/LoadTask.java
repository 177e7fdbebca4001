package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Loads the animated image of key for callback: from the pack's "a" folder, or downloaded first when
 * remote; callback gets the decoded drawable on the main thread, or null when there is none.
 */
public final class LoadTask implements Runnable {
    private final String key;
    private final boolean remote;
    private final Function1 callback;

    /** kind is 1, the animation load. */
    public LoadTask(String key, boolean remote, Function1 callback, int kind) {
        this.key = key;
        this.remote = remote;
        this.callback = callback;
    }

    @Override
    public void run() {
        File dir = EmojiRegistry.packDir;
        File file = dir == null ? null : new File(dir, "a/" + key + ".webp");
        LambdaDispatcher decode = new LambdaDispatcher(5, callback);
        if (file != null && file.length() > 0) {
            decode.invoke(file);
        } else if (remote) {
            EmojiRegistry.requestFile("a", key, decode);
        } else {
            decode.invoke(null);
        }
    }
}
