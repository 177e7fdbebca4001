package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The emoji pack: the keys it has images for, its folder files/emoji/<version> with one folder per
 * bucket ("s" small, "l" large, "a" animated), its server address, the decoded bitmaps and the
 * downloads in flight. A key names an emoji by its code points in lower-case hex joined by "-",
 * without U+FE0F (so "👍🏽" is "1f44d-1f3fd"). All file and network work runs on executor.
 */
public final class EmojiRegistry {
    public static final EmojiRegistry INSTANCE = new EmojiRegistry();

    /** Keys that the pack has images for; any other key is drawn as text. */
    public static volatile Set<String> keys = Collections.emptySet();
    public static volatile File packDir;
    public static volatile String packName;
    /** Where the pack's images are downloaded from; null without the setting (no downloads). */
    public static volatile String baseUrl;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "emoji");
        t.setDaemon(true);
        return t;
    });
    /** Per key, how far an image sits above the centre, as a fraction of its side. */
    public static final HashMap<String, Float> yOffsetRatios = new HashMap<>();
    /** Decoded images by "<bucket>/<key>". */
    public static final BitmapCache bitmapCache = new BitmapCache(16 * 1024 * 1024, 2);
    /** Bytes in the animated folder; below 0 when not counted yet. Guarded by INSTANCE. */
    public static long totalBytes = -1L;
    /** Callbacks waiting for the download of "<bucket>/<key>"; this map's lock also guards timestamps. */
    public static final HashMap<String, List<Function1>> pendingCallbacks = new HashMap<>();
    /** When the download of "<bucket>/<key>" last failed. */
    public static final HashMap<String, Long> timestamps = new HashMap<>();
    /** A failed download is not tried again for this long. */
    public static final long RETRY_MS = 60_000L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EmojiRegistry() {
    }

    /**
     * Hands the bitmap of key in bucket to callback: from memory at once, else, on the main thread,
     * after it was read from the pack folder or downloaded; null when there is none.
     */
    public static void requestImage(String bucket, String key, Function1 callback) {
        String id = bucket + "/" + key;
        Bitmap cached = bitmapCache.get(id);
        if (cached != null) {
            callback.invoke(cached);
            return;
        }
        executor.execute(() -> requestFile(bucket, key, file -> {
            Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(((File) file).getPath());
            if (bitmap != null) {
                bitmapCache.put(id, bitmap);
            }
            MAIN.post(() -> callback.invoke(bitmap));
            return Unit.INSTANCE;
        }));
    }

    /**
     * On executor: hands callback the pack's file of key in bucket, downloading it first when it is
     * missing; null when the pack has no such key, there is no server, or its download failed less
     * than RETRY_MS ago. One download serves every caller that waits for the same file.
     */
    public static void requestFile(String bucket, String key, Function1 callback) {
        File dir = packDir;
        if (dir == null || !keys.contains(key)) {
            callback.invoke(null);
            return;
        }
        String id = bucket + "/" + key;
        File file = new File(dir, id + ".webp");
        if (file.length() > 0) {
            callback.invoke(file);
            return;
        }
        String url = baseUrl;
        boolean start;
        synchronized (pendingCallbacks) {
            List<Function1> waiting = pendingCallbacks.get(id);
            if (waiting != null) {
                waiting.add(callback);
                return;
            }
            Long failedAt = timestamps.get(id);
            start = url != null && (failedAt == null || System.currentTimeMillis() - failedAt >= RETRY_MS);
            if (start) {
                waiting = new ArrayList<>();
                waiting.add(callback);
                pendingCallbacks.put(id, waiting);
            }
        }
        if (!start) {
            callback.invoke(null);
            return;
        }
        new MultiTaskRunnable(file, url, bucket, key, id, 3).run();
    }

    /** The key of an emoji's text: its code points in hex, joined by "-", without U+FE0F. */
    public static String keyOf(CharSequence text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = Character.codePointAt(text, i);
            i += Character.charCount(cp);
            if (cp == 0xFE0F) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(Integer.toHexString(cp));
        }
        return sb.toString();
    }
}
