package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Prepares the chosen pack version under root (files/emoji): deletes every other version's folder,
 * creates this one and points the registry's downloads at the server that the setting
 * emoji_settings/base_url names, as <base_url><pack name>/<version>/.
 */
public final class EmojiPackTask implements Runnable {
    private final File root;
    private final Context ctx;
    private final String version;

    /** kind is 17, the pack preparation. */
    public EmojiPackTask(File root, Context ctx, String version, int kind) {
        this.root = root;
        this.ctx = ctx;
        this.version = version;
    }

    @Override
    public void run() {
        File[] versions = root.listFiles();
        if (versions != null) {
            for (File dir : versions) {
                if (!dir.getName().equals(version)) {
                    FileUtils.delete(dir);
                }
            }
        }
        new File(root, version).mkdirs();
        String base = ctx.getSharedPreferences("emoji_settings", Context.MODE_PRIVATE).getString("base_url", null);
        EmojiRegistry.baseUrl = base == null ? null : base + EmojiRegistry.packName + "/" + version + "/";
        synchronized (EmojiRegistry.INSTANCE) {
            EmojiRegistry.totalBytes = -1L;
        }
        synchronized (EmojiRegistry.pendingCallbacks) {
            EmojiRegistry.timestamps.clear();
        }
    }
}
