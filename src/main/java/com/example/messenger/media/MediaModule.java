/*
 * Native React module that lists gallery media, albums and documents, downloads files into
 * per-category cache folders, measures and clears those folders, runs the system file picker,
 * saves files to shared storage, opens files in other apps, exports text and watches the gallery
 * for changes. Most calls hand their work to one of two fixed thread pools, where a private static
 * body does the work and settles the promise; the public static run methods at the end are entry
 * points to those bodies. Every cache path goes through categoryDir and safeName, so keys and
 * names cannot leave the cache folders. pickPromise links pickFiles to onActivityResult, observer
 * tracks the gallery registration, and one lazily built HTTP client is shared by all downloads.
 */
package com.example.messenger.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.ArrayTask;
import unnamed.ClientBuilder;
import unnamed.CloseUtils;
import unnamed.CoreUtils;
import unnamed.DirectoryWalk;
import unnamed.FileProviderHelper;
import unnamed.FileUtils;
import unnamed.FilteredWalk;
import unnamed.ForegroundCompat;
import unnamed.FragmentListUtil;
import unnamed.GalleryObserver;
import unnamed.HttpCall;
import unnamed.HttpClient;
import unnamed.IndexIterator;
import unnamed.IndexRange;
import unnamed.IoUtils;
import unnamed.StopCallback;
import unnamed.JobEnqueuer;
import unnamed.LambdaDispatcher;
import unnamed.LazyValue;
import unnamed.ListTransform;
import unnamed.ListUtils;
import unnamed.MainExecutor;
import unnamed.MathUtils;
import unnamed.MediaCompanion;
import unnamed.MediaTask;
import unnamed.ModuleTask;
import unnamed.OutgoingRequest;
import unnamed.PromiseAction;
import unnamed.RequestBuilder;
import unnamed.RequestHeaders;
import unnamed.ResponseBody;
import unnamed.StreamHolder;
import unnamed.StreamServer;
import unnamed.StringChecks;
import unnamed.TextConcat;
import unnamed.TextCharsets;
import unnamed.TimeUtils;
import unnamed.TraversalOrder;
import unnamed.WalkIterator;

/**
 * Registers itself as an activity event listener, so results from the system picker come back to
 * this class.
 */
public final class MediaModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Request code for the OPEN_DOCUMENT launch; onActivityResult returns early on any other code.
     */
    private static final int PICK_REQUEST = 42017;

    public static final MediaCompanion Companion = new MediaCompanion();

    /**
     * Keys reported by cacheSizes, each turned into a folder by categoryDir: images and updates
     * have fixed folders, the other three map to media/<key>.
     */
    private static final List<String> CATEGORIES =
            ListUtils.listOf(new String[]{"images", "video", "files", "voice", "updates"});

    public final ReactApplicationContext ctx;
    /**
     * Three-thread pool for listings, non-image downloads, cache work, saves and text export; at
     * most three of these run at once and the rest wait in its queue.
     */
    private final ExecutorService io = Executors.newFixedThreadPool(3);
    /** Превью грузятся в отдельном пуле, не в общем с загрузками и видео. */
    private final ExecutorService imagesIo = Executors.newFixedThreadPool(4);
    /**
     * Promise of the picker currently open; pickFiles sets it and onActivityResult clears it
     * before settling, so at most one is pending.
     */
    private Promise pickPromise;
    /**
     * Non-null while a gallery observer is registered; watchGallery and unwatchGallery check it so
     * neither registers nor unregisters twice.
     */
    private ContentObserver observer;

    /** Один клиент на все скачивания; собирается лениво, на первой закачке. */
    private final Lazy httpLazy = new LazyValue(new StopCallback(8, null));

    /**
     * Limits MediaStore file queries to the image and video media types; listAlbums and listMedia
     * share it, while listFiles excludes the same two types with its own literal.
     */
    private final String MEDIA_SELECTION = "media_type IN (1, 3)";

    /**
     * The first call builds the client; every later call returns that same instance.
     */
    private HttpClient getHttp() {
        return (HttpClient) httpLazy.getValue();
    }

    // Таймауты: соединение 15 с, чтение и запись по 20 с
    private static HttpClient buildHttpClient() {
        ClientBuilder b = CoreUtils.defaultClient().newBuilder();
        TimeUnit seconds = TimeUnit.SECONDS;
        b.setConnectTimeout(15L, seconds);
        b.readTimeout = TimeUtils.duration(20L, seconds);
        b.writeTimeout = TimeUtils.duration(20L, seconds);
        return new HttpClient(b);
    }

    public MediaModule(ReactApplicationContext ctx) {
        super(ctx);
        this.ctx = ctx;
        // Registered once per module instance, before any JS call, so a picker result can be
        // delivered at any time after construction.
        ctx.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "Media";
    }

    /**
     * No-op that the JS event emitter expects; MediaProgress events are sent whether or not anyone
     * listens.
     */
    @ReactMethod
    public final void addListener(String eventName) {
    }

    /**
     * Also a no-op; nothing here counts listeners.
     */
    @ReactMethod
    public final void removeListeners(double count) {
    }

    @ReactMethod
    public final void listAlbums(Promise promise) {
        // Only queues the work; the promise is settled later on an io thread.
        io.execute(new PromiseAction(this, promise, 0));
    }

    /**
     * Scans every image and video row, newest first, groups rows by bucket and resolves an array
     * whose first entry covers all media, followed by one entry per bucket in order of first
     * appearance. Example: rows A-photo, B-video, B-photo give total 3, a first-entry cover of the
     * A photo, album A with count 1 and that photo as cover, then album B with count 2 and the B
     * photo as cover.
     */
    private static final void listAlbumsWork(MediaModule module, Promise promise) {
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {"_id", "media_type", "bucket_id", "bucket_display_name"};
            ContentResolver contentResolver = module.ctx.getContentResolver();
            // Sorting newest first means the first row seen for a bucket fixes its place in the
            // list and its name, and its cover is its newest photo.
            Cursor cursor = contentResolver.query(
                    uri, projection, module.MEDIA_SELECTION, null,
                    "date_added DESC");
            ArrayList<String> buckets = new ArrayList<String>();
            HashMap<String, String> names = new HashMap<String, String>();
            HashMap<String, Integer> counts = new HashMap<String, Integer>();
            HashMap<String, String> covers = new HashMap<String, String>();
            String firstId = null;
            int total = 0;
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // The URI is built before the bucket check; it is used only if the row is
                        // kept.
                        long id = cursor.getLong(0);
                        boolean isVideo = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                        Uri base = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        String uriStr = ContentUris.withAppendedId(base, id).toString();
                        String bucket = cursor.getString(2);
                        // Rows without a bucket are skipped before counting, so the all-media
                        // total can be lower than the number of rows.
                        if (bucket == null) {
                            continue;
                        }
                        total++;
                        // Обложка «Все медиа» — первое фото
                        if (firstId == null && !isVideo) {
                            firstId = uriStr;
                        }
                        // counts also serves as the seen-set: a bucket joins the ordered list and
                        // gets its name only on its first row.
                        if (!counts.containsKey(bucket)) {
                            buckets.add(bucket);
                            String name = cursor.getString(3);
                            if (name == null) {
                                // A bucket without a display name gets a fixed placeholder title.
                                name = "Без названия";
                            }
                            names.put(bucket, name);
                        }
                        // Videos never become covers, so an album that holds only videos reports a
                        // null cover.
                        if (!isVideo && covers.get(bucket) == null) {
                            covers.put(bucket, uriStr);
                        }
                        Integer currentObj = counts.get(bucket);
                        int current = currentObj != null ? currentObj.intValue() : 0;
                        counts.put(bucket, Integer.valueOf(current + 1));
                    }
                } catch (Throwable t) {
                    // Closes the cursor while keeping the original failure, which is then rethrown
                    // to the outer catch.
                    CloseUtils.closeFinally(cursor, t);
                    throw t;
                }
                cursor.close();
            }
            WritableArray albums = Arguments.createArray();
            WritableMap all = Arguments.createMap();
            // The all-media entry has an empty id; listMedia treats an empty album as no bucket
            // filter, so passing this id back lists everything.
            all.putString("id", "");
            all.putString("name", "Все медиа");
            all.putInt("count", total);
            all.putString("cover", firstId);
            albums.pushMap(all);
            Iterator<String> it = buckets.iterator();
            while (it.hasNext()) {
                String id = it.next();
                WritableMap item = Arguments.createMap();
                item.putString("id", id);
                item.putString("name", names.get(id));
                Integer c = counts.get(id);
                int count = c != null ? c.intValue() : 0;
                item.putInt("count", count);
                item.putString("cover", covers.get(id));
                albums.pushMap(item);
            }
            promise.resolve(albums);
        } catch (SecurityException e) {
            // A missing media permission shows up as a SecurityException and gets a code of its
            // own, separate from other failures.
            promise.reject("E_PERMISSION", "Нет доступа к фото и видео", e);
        } catch (Exception e) {
            String msg = e.getMessage();
            // The exception's message is forwarded when there is one, otherwise a fixed text.
            if (msg == null) msg = "Не удалось прочитать альбомы";
            promise.reject("E_MEDIA", msg, e);
        }
    }

    @ReactMethod
    public final void listMedia(double limit, double offset, String album, Promise promise) {
        io.execute(new MediaTask(album, this, limit, offset, promise, 1));
    }

    /**
     * Pages through images and videos, newest first, optionally within one bucket, and resolves
     * one map per row with its URI, type, name, size, dimensions and duration.
     */
    private static final void listMediaWork(String album, MediaModule module, double limit, double offset, Promise promise) {
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {"_id", "media_type", "mime_type", "_display_name", "_size", "width", "height", "duration"};
            String bucket;
            // A null or empty album means no filter; any other value adds one bound bucket_id
            // placeholder, and args holds its single value.
            if (album != null && album.length() > 0) bucket = album;
            else bucket = null;
            String selection;
            if (bucket != null) selection = module.MEDIA_SELECTION + " AND bucket_id = ?";
            else selection = module.MEDIA_SELECTION;
            String[] args;
            if (bucket != null) args = new String[] { bucket };
            else args = null;
            ContentResolver contentResolver = module.ctx.getContentResolver();
            Cursor cursor;
            // From API 30 the query uses a bundle of query args, with sort, limit and offset as
            // separate keys; older releases get LIMIT and OFFSET appended to the sort clause.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle q = new Bundle();
                q.putString("android:query-arg-sql-selection", selection);
                if (args != null) q.putStringArray("android:query-arg-sql-selection-args", args);
                String[] sort = { "date_added" };
                q.putStringArray("android:query-arg-sort-columns", sort);
                // 1 — по убыванию
                q.putInt("android:query-arg-sort-direction", ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                // The casts truncate: a limit of 50.0 becomes 50 and an offset of 2.9 becomes 2.
                q.putInt("android:query-arg-limit", (int) limit);
                q.putInt("android:query-arg-offset", (int) offset);
                cursor = JobEnqueuer.query(
                        contentResolver, uri, projection, q);
            } else cursor = contentResolver.query(
                    uri, projection, selection, args,
                    "date_added DESC LIMIT " + (int) limit + " OFFSET " + (int) offset);
            WritableArray items = Arguments.createArray();
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        boolean isVideo = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                        Uri base;
                        // The URI is rebuilt under the images or videos collection by kind, not
                        // under the generic files URI used for the query.
                        if (isVideo) base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        else base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        WritableMap item = Arguments.createMap();
                        item.putString("uri", ContentUris.withAppendedId(base, id).toString());
                        String mime = cursor.getString(2);
                        // A row without a MIME type falls back by kind: video/mp4 for videos,
                        // image/jpeg for everything else.
                        if (mime == null) {
                            if (isVideo) mime = "video/mp4";
                            else mime = "image/jpeg";
                        }
                        item.putString("type", mime);
                        String name = cursor.getString(3);
                        if (name == null) name = "file";
                        item.putString("name", name);
                        // Size and duration go out as doubles, because the bridge map has no long
                        // type.
                        item.putDouble("size", (double) cursor.getLong(4));
                        item.putInt("width", cursor.getInt(5));
                        item.putInt("height", cursor.getInt(6));
                        item.putDouble("duration", (double) cursor.getLong(7));
                        items.pushMap(item);
                    }
                } catch (Throwable t) {
                    CloseUtils.closeFinally(cursor, t);
                    throw t;
                }
                cursor.close();
            }
            promise.resolve(items);
        } catch (SecurityException e) {
            promise.reject("E_PERMISSION", "Нет доступа к фото и видео", e);
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg == null) msg = "Не удалось прочитать галерею";
            promise.reject("E_MEDIA", msg, e);
        }
    }

    /**
     * Pages through non-media documents, newest changes first, optionally filtered by MIME types,
     * and resolves one map per row with its URI, type, name, size, date in ms and folder.
     */
    private static final void listFilesWork(ReadableArray types, MediaModule module, double limit, double offset, Promise promise) {
        try {
            // Collects the requested type strings in order; null entries are dropped.
            IndexRange range = MathUtils.until(0, types.size());
            ArrayList<String> list = new ArrayList<String>();
            IndexIterator iter = (IndexIterator) range.iterator();
            while (iter.hasNext()) {
                String type = types.getString(iter.nextInt());
                if (type != null) list.add(type);
            }
            // Только документы: без фото и видео, пустых и скрытых файлов
            ArrayList<String> clauses = ListUtils.arrayListOf(new String[]{
                    "media_type NOT IN (1, 3)",
                    "mime_type" + " IS NOT NULL",
                    "mime_type" + " NOT LIKE 'image/%'",
                    "mime_type" + " NOT LIKE 'video/%'",
                    "_size > 0",
                    "_display_name NOT LIKE '.%'"});
            // Bound values for the MIME group; they are passed as selection args, so each
            // placeholder in the joined group needs its entry here in the same order.
            ArrayList<String> filterArgs = new ArrayList<String>();
            if (!list.contains("*/*") && !list.isEmpty()) {
                clauses.add(FragmentListUtil.joinToString(
                        list, " OR ",
                        "(",
                        ")",
                        new LambdaDispatcher(12, filterArgs),
                        24));
            }
            String pathCol;
            int sdk = Build.VERSION.SDK_INT;
            // relative_path exists from API 29; older releases only give the absolute _data path,
            // which changes both the hidden-folder filter and how folder is worked out below.
            if (sdk >= Build.VERSION_CODES.Q) pathCol = "relative_path";
            else pathCol = "_data";
            // The hidden-folder clause lets NULL paths through and rejects any path with a segment
            // starting with a dot, e.g. 'Download/.thumbs/'.
            if (sdk >= Build.VERSION_CODES.Q) {
                // Пропускаем скрытые папки
                clauses.add("(" + pathCol + " IS NULL OR " + pathCol + " NOT LIKE '%/.%')");
            }
            // The order of the columns fixes the cursor indices read below, 0 to 6; the path
            // column is filled in last, at index 6, once pathCol is known.
            String[] projection = new String[7];
            projection[0] = "_id";
            projection[1] = "mime_type";
            projection[2] = "_display_name";
            projection[3] = "_size";
            projection[4] = "date_added";
            projection[5] = "date_modified";
            // Joins every clause with AND: the six base filters, then the optional MIME group,
            // then the optional hidden-folder test.
            String sql = FragmentListUtil.joinToString(clauses, " AND ", null, null, null, 62);
            Uri uri = MediaStore.Files.getContentUri("external");
            projection[6] = pathCol;
            Cursor cursor;
            if (sdk >= Build.VERSION_CODES.R) {
                Bundle q = new Bundle();
                q.putString("android:query-arg-sql-selection", sql);
                // When no MIME group was added the list is empty, matching a selection with no
                // placeholders.
                q.putStringArray("android:query-arg-sql-selection-args", filterArgs.toArray(new String[0]));
                q.putString("android:query-arg-sql-sort-order", "date_modified DESC, date_added DESC");
                q.putInt("android:query-arg-limit", (int) limit);
                q.putInt("android:query-arg-offset", (int) offset);
                cursor = JobEnqueuer.query(
                        module.ctx.getContentResolver(), uri, projection, q);
            } else {
                ContentResolver cr = module.ctx.getContentResolver();
                String[] selectionArgs = filterArgs.toArray(new String[0]);
                cursor = cr.query(uri, projection, sql, selectionArgs,
                        "date_modified DESC LIMIT " + (int) limit + " OFFSET " + (int) offset);
            }
            WritableArray items = Arguments.createArray();
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Uses date_modified when it is positive and date_added otherwise; both
                        // are in seconds, hence the ×1000 below (5 becomes 5000 ms).
                        long dateModified = cursor.getLong(5);
                        Long m = dateModified > 0L ? Long.valueOf(dateModified) : null;
                        long date = m != null ? m.longValue() : cursor.getLong(4);
                        String path = cursor.getString(6);
                        if (path == null) path = "";
                        String folder = "";
                        // From API 29 the folder is the relative path without trailing slashes,
                        // e.g. 'Download/Docs//' becomes 'Download/Docs'; an empty path gives ''.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // relative_path без завершающих '/'
                            int end = path.length();
                            while (end > 0 && path.charAt(end - 1) == '/') {
                                end--;
                            }
                            folder = path.substring(0, end);
                        } else {
                            // Before API 29 the folder is the parent of the absolute path, cut
                            // after '/emulated/0/' or, failing that, after '/0/'; e.g.
                            // '/storage/emulated/0/Download/a.pdf' gives 'Download', and a parent
                            // with neither marker gives ''.
                            File parent = new File(path).getParentFile();
                            if (parent != null) {
                                String p = parent.getPath();
                                if (p != null) {
                                    String afterZero = StringChecks.substringAfter(p, "/0/", "");
                                    folder = StringChecks.substringAfter(p, "/emulated/0/", afterZero);
                                }
                            }
                        }
                        WritableMap item = Arguments.createMap();
                        // Document URIs are built under the generic files collection that was
                        // queried, unlike listMedia, which uses per-kind collections.
                        item.putString("uri", ContentUris.withAppendedId(uri, cursor.getLong(0)).toString());
                        String mime = cursor.getString(1);
                        if (mime == null) mime = "application/octet-stream";
                        item.putString("type", mime);
                        String name = cursor.getString(2);
                        if (name == null) name = "file";
                        item.putString("name", name);
                        item.putDouble("size", (double) cursor.getLong(3));
                        item.putDouble("date", (double) date * 1000.0);
                        item.putString("folder", folder);
                        items.pushMap(item);
                    }
                } catch (Throwable t) {
                    CloseUtils.closeFinally(cursor, t);
                    throw t;
                }
                cursor.close();
            }
            promise.resolve(items);
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg == null) msg = "Не удалось прочитать файлы";
            promise.reject("E_FILES", msg, e);
        }
    }

    // Условие на один MIME-тип; "type/*" превращается в LIKE 'type/%'
    private static final CharSequence buildMimeClause(List args, String column, String mimeType) {
        if (mimeType.endsWith("/*")) {
            args.add(StringChecks.dropLast(1, mimeType).concat("%"));
            return column + " LIKE ?";
        }
        args.add(mimeType);
        return column + " = ?";
    }

    @ReactMethod
    public final void listFiles(ReadableArray types, double limit, double offset, Promise promise) {
        // Queued on the io pool like the other listings.
        io.execute(new MediaTask(types, this, limit, offset, promise, 0));
    }

    @ReactMethod
    public final void listDownloaded(Promise promise) {
        io.execute(new PromiseAction(this, promise, 2));
    }

    /**
     * Walks the files category folder through a filtered walk and resolves one map per file it
     * yields, with a file URI, name, MIME type guessed from the extension, size and modification
     * time in ms.
     */
    private static final void listDownloadedWork(MediaModule module, Promise promise) {
        WritableArray items = Arguments.createArray();
        File dir = module.categoryDir("files");
        DirectoryWalk walk = new DirectoryWalk(dir, 1, TraversalOrder.TOP_DOWN);
        FilteredWalk filtered = new FilteredWalk(walk, new ListTransform(8), 1);
        WalkIterator it = new WalkIterator(filtered, (byte) 0);
        while (it.hasNext()) {
            File file = (File) it.next();
            // The extension is lowercased so 'PDF' and 'pdf' map to the same type; extensions the
            // MIME map does not know fall back to octet-stream.
            String ext = FileUtils.getExtension(file).toLowerCase(Locale.ROOT);
            WritableMap item = Arguments.createMap();
            item.putString("uri", Uri.fromFile(file).toString());
            item.putString("name", file.getName());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mime == null) mime = "application/octet-stream";
            item.putString("type", mime);
            item.putDouble("size", (double) file.length());
            item.putDouble("date", (double) file.lastModified());
            items.pushMap(item);
        }
        // Resolves even when the folder is missing, with whatever the walk yielded.
        promise.resolve(items);
    }

    // Непустой файл, не недокачанный ".part"
    private static final boolean isCompletedFile(File file) {
        // The .part suffix matches the temporary names downloadWork writes, so unfinished or
        // abandoned downloads are left out, and so are empty files.
        return file.isFile() && file.length() > 0L && !file.getName().endsWith(".part");
    }

    @ReactMethod
    public final void download(String url, String key, String subdir, Promise promise) {
        ExecutorService pool;
        // Image downloads go to their own four-thread pool, so previews do not queue behind large
        // files on io.
        if (key.equals("images")) pool = imagesIo;
        else pool = io;
        pool.execute(new ModuleTask(this, key, subdir, url, promise));
    }

    /**
     * Streams a URL into a uniquely named .part file next to its cache target, sends throttled
     * progress events, then renames the file into place and resolves its absolute path. On any
     * failure the temporary file is deleted and the promise rejects with E_DOWNLOAD, so only a
     * complete download ever appears under the target name.
     */
    private static final void downloadWork(MediaModule module, String key, String subdir, String url, Promise promise) {
        File out;
        try {
            // An invalid category rejects before any network or file work starts.
            out = module.cacheFile(key, subdir);
        } catch (IllegalArgumentException e) {
            promise.reject("E_DOWNLOAD", e.getMessage(), e);
            return;
        }
        File parent = out.getParentFile();
        // Creates the category and subfolder on demand; an existing tree is left as it is.
        if (parent != null) parent.mkdirs();
        // Качаем во временный файл и переименовываем только после успешной загрузки
        File tmp = new File(out.getParentFile(), out.getName() + "." + System.nanoTime() + ".part");
        try {
            HttpClient http = module.getHttp();
            RequestBuilder req = new RequestBuilder();
            req.url(url);
            RequestHeaders request = req.build();
            OutgoingRequest resp = new HttpCall(http, request, false).execute();
            try {
                // A response that is not successful becomes an exception whose message carries the
                // status code, and that message becomes the rejection text.
                if (!resp.isSuccessful()) {
                    throw new IllegalStateException("HTTP " + resp.code);
                }
                ResponseBody body = resp.body;
                if (body == null) {
                    throw new IllegalStateException("пустой ответ");
                }
                // The length reported by the body goes out unchanged as total in every progress
                // event.
                long total = body.contentLength();
                InputStream stream = body.byteStream();
                long got = 0L;
                try {
                    FileOutputStream fos = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[65536];
                        // lastTs starts at 0, so the first chunk always sends a progress event.
                        long lastTs = 0L;
                        while (true) {
                            int n = stream.read(buf);
                            if (n < 0) break;
                            fos.write(buf, 0, n);
                            got += n;
                            long ts = System.currentTimeMillis();
                            // Прогресс — не чаще раза в 200 мс
                            if (ts - lastTs > 200L) {
                                module.emitProgress(subdir, got, total);
                                lastTs = ts;
                            }
                        }
                    } catch (Throwable t) {
                        // Closes the file while keeping the original failure; the same pattern
                        // then closes the stream and the response.
                        CloseUtils.closeFinally(fos, t);
                        throw t;
                    }
                    fos.close();
                } catch (Throwable t) {
                    CloseUtils.closeFinally(stream, t);
                    throw t;
                }
                stream.close();
                // One last event after the stream ends, so JS always sees the final count even
                // when the last chunk fell inside a 200 ms window.
                module.emitProgress(subdir, got, total);
            } catch (Throwable t) {
                CloseUtils.closeFinally(resp, t);
                throw t;
            }
            // The response is closed before the rename, so the temporary file is complete and no
            // longer being written when it moves.
            resp.close();
            // The rename runs only after a full read; if it fails, the catch below deletes the
            // temporary file and the target is left as it was.
            if (!tmp.renameTo(out)) {
                throw new IllegalStateException("не удалось сохранить файл");
            }
            promise.resolve(out.getAbsolutePath());
        } catch (Exception e) {
            // Any failure, including a bad status, an empty body or a failed rename, removes the
            // partial temporary file.
            tmp.delete();
            String msg = e.getMessage();
            if (msg == null) msg = "Не удалось скачать файл";
            promise.reject("E_DOWNLOAD", msg, e);
        }
    }

    /**
     * Progress events carry download's subdir argument as their key, not the category, so
     * listeners match on that path.
     */
    private final void emitProgress(String key, long got, long total) {
        WritableMap params = Arguments.createMap();
        params.putString("key", key);
        params.putDouble("received", (double) got);
        params.putDouble("total", (double) total);
        ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("MediaProgress", params);
    }

    /**
     * Never rejects: an invalid category, a missing file and an empty file all resolve null.
     */
    @ReactMethod
    public final void cachedPath(String key, String subdir, Promise promise) {
        File file;
        try {
            file = cacheFile(key, subdir);
        } catch (IllegalArgumentException e) {
            promise.resolve(null);
            return;
        }
        // An empty file counts as absent, the same rule that keeps partial downloads out.
        if (file.exists() && file.length() > 0L) {
            promise.resolve(file.getAbsolutePath());
        } else {
            promise.resolve(null);
        }
    }

    // "папка/имя" раскладывается в подпапку категории
    private final File cacheFile(String key, String subdir) {
        // Only a slash after the first character splits the value: 'chat/a.jpg' becomes the folder
        // 'chat' holding 'a.jpg', while with no slash or a leading one the whole value stays one
        // name. safeName then replaces any remaining '/', so 'a/b/c' gives folder 'a' and file
        // 'b_c'.
        int slash = StringChecks.indexOf(subdir, '/', 0, 6);
        if (slash > 0) {
            File base = categoryDir(key);
            File dir = new File(base, safeName(subdir.substring(0, slash)));
            slash++;
            return new File(dir, safeName(subdir.substring(slash)));
        }
        return new File(categoryDir(key), safeName(subdir));
    }

    /**
     * Maps a category key to its cache folder: images and updates have fixed paths, and any other
     * key becomes cache/media/<key>, which must resolve inside cache/media.
     */
    private final File categoryDir(String key) {
        if (Intrinsics.areEqual(key, "images")) {
            return new File(ctx.getCacheDir(), "media/images");
        }
        if (Intrinsics.areEqual(key, "updates")) {
            return new File(ctx.getCacheDir(), "updates");
        }
        File media = new File(ctx.getCacheDir(), "media");
        File dir = new File(ctx.getCacheDir(), TextConcat.concat("media/", key));
        // The canonical check rejects keys that climb out, e.g. '../x' resolves to cache/x and
        // throws; callers turn that into a rejection, a null result or a skipped entry.
        if (!isWithin(media, dir)) {
            throw new IllegalArgumentException("недопустимая категория");
        }
        return dir;
    }

    /**
     * The prefix test includes the separator, so cache/media2 is not taken as a child of
     * cache/media; if canonicalisation fails, the file counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String b = base.getCanonicalPath();
            String p = file.getCanonicalPath();
            return p.equals(b) || p.startsWith(b + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Adds up file lengths recursively; a missing path counts as 0, and a folder that cannot be
     * listed adds nothing.
     */
    private final long dirSize(File dir) {
        if (!dir.exists()) {
            return 0L;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long total = 0L;
        File[] entries = dir.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                total += this.dirSize(entry);
            }
        }
        return total;
    }

    @ReactMethod
    public final void cacheSizes(Promise promise) {
        io.execute(new PromiseAction(this, promise, 1));
    }

    private static final void cacheSizesWork(MediaModule module, Promise promise) {
        WritableMap result = Arguments.createMap();
        // Each of the five categories becomes a key in the result map, with its size in bytes.
        Iterator<String> it = CATEGORIES.iterator();
        while (it.hasNext()) {
            String k = it.next();
            result.putDouble(k, (double) module.dirSize(module.categoryDir(k)));
        }
        promise.resolve(result);
    }

    @ReactMethod
    public final void clearCache(ReadableArray categories, Promise promise) {
        io.execute(new ArrayTask(categories, this, promise, 1));
    }

    /**
     * Empties the folder of each listed category but keeps the folder itself. Null entries and
     * keys that categoryDir rejects are skipped, and after the loop the promise resolves null.
     */
    private static final void clearCacheWork(ReadableArray categories, MediaModule module, Promise promise) {
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            String k = categories.getString(i);
            if (k == null) {
                continue;
            }
            if (k.equals("video")) {
                // Сначала останавливаем сервер потокового видео, потом чистим его кэш
                Context sctx = module.ctx;
                // Stopping the server, clearing the holder and deleting the stream folder happen
                // under one lock on the holder object, so code that locks the same object never
                // sees them half done.
                synchronized (StreamHolder.INSTANCE) {
                    StreamServer srv = StreamHolder.server;
                    if (srv != null) srv.stop();
                    StreamHolder.server = null;
                    FileUtils.delete(new File(sctx.getCacheDir(), "media/video/stream"));
                }
            }
            File categoryDir;
            try {
                categoryDir = module.categoryDir(k);
            } catch (IllegalArgumentException e) {
                continue;
            }
            // Deletes the children, not the folder, so the category path stays in place for later
            // downloads.
            File[] entries = categoryDir.listFiles();
            if (entries != null) {
                for (File c : entries) {
                    FileUtils.delete(c);
                }
            }
        }
        promise.resolve(null);
    }

    @ReactMethod
    public final void openAllFilesSettings(Promise promise) {
        // Needs a current activity and API 30 or later; otherwise it resolves false without
        // opening anything.
        Activity activity = ctx.getCurrentActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + ctx.getPackageName()));
                activity.startActivity(intent);
            } catch (Exception e) {
                // If the app-specific settings screen cannot be started, falls back to the general
                // all-files access screen; either way the promise resolves true.
                activity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
            }
            promise.resolve(Boolean.TRUE);
            return;
        }
        promise.resolve(Boolean.FALSE);
    }

    @ReactMethod
    public final void hasAllFiles(Promise promise) {
        // Only reports the current state; it does not ask the user for anything.
        promise.resolve(Boolean.valueOf(this.allFiles()));
    }

    private final boolean allFiles() {
        // All-files access from API 30, read permission before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return MainExecutor.checkPermission(ctx, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    @ReactMethod
    public final void readable(ReadableArray uris, Promise promise) {
        io.execute(new ArrayTask(uris, this, promise, 0));
    }

    // file:// проверяется по размеру, остальное — попыткой открыть
    private static final void readableWork(ReadableArray uris, MediaModule module, Promise promise) {
        WritableArray results = Arguments.createArray();
        int size = uris.size();
        // Produces one boolean per input, in input order; a null entry is tested as an empty URI
        // string.
        for (int i = 0; i < size; i++) {
            String uriStr = uris.getString(i);
            if (uriStr == null) {
                uriStr = "";
            }
            Uri uri = Uri.parse(uriStr);
            boolean result;
            try {
                if (Intrinsics.areEqual(uri.getScheme(), "file")) {
                    String path = uri.getPath();
                    File f = new File(path != null ? path : "");
                    result = f.isFile() && f.length() > 0L;
                } else {
                    // Non-file URIs are opened read-only and closed at once without reading; any
                    // exception marks the entry false.
                    Closeable pfd = module.ctx.getContentResolver().openFileDescriptor(uri, "r");
                    if (pfd != null) {
                        pfd.close();
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } catch (Exception e) {
                result = false;
            }
            results.pushBoolean(result);
        }
        promise.resolve(results);
    }

    @ReactMethod
    public final void pickFiles(ReadableArray types, Promise promise) {
        Activity activity = ctx.getCurrentActivity();
        if (activity == null) {
            promise.reject("E_ACTIVITY", "Экран недоступен");
            return;
        }
        // A second pick while one is open rejects the older promise with E_CANCELLED and replaces
        // it, so only the newest caller gets the result.
        Promise old = this.pickPromise;
        if (old != null) {
            old.reject("E_CANCELLED", "Выбор прерван");
        }
        this.pickPromise = promise;
        IndexRange range = MathUtils.until(0, types.size());
        Collection<String> collection = new ArrayList<String>();
        IndexIterator iter = (IndexIterator) range.iterator();
        while (iter.hasNext()) {
            String item = types.getString(iter.nextInt());
            if (item != null) {
                collection.add(item);
            }
        }
        // The collected list becomes the array the intent needs; its length decides the type
        // settings below.
        String[] mimes = collection.toArray(new String[0]);
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        String mimeStr = "*/*";
        if (mimes.length == 1) {
            mimeStr = mimes[0];
        }
        intent.setType(mimeStr);
        if (mimes.length > 1) {
            intent.putExtra("android.intent.extra.MIME_TYPES", mimes);
        }
        // Multiple selection is always allowed; onActivityResult accepts both the multiple and the
        // single result forms.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION;
        intent.addFlags(flags);
        // The result comes back to onActivityResult under PICK_REQUEST.
        activity.startActivityForResult(intent, PICK_REQUEST);
    }

    @ReactMethod
    public final void copyText(String text) {
        // Runs on the calling thread and puts the text on the clipboard as plain text under a
        // fixed label.
        Object service = getReactApplicationContext().getSystemService("clipboard");
        ClipData clip = ClipData.newPlainText("Сообщение", text);
        ((ClipboardManager) service).setPrimaryClip(clip);
    }

    @ReactMethod
    public final void open(String path, String mimeType, Promise promise) {
        try {
            Context ctx = this.ctx;
            // The content URI comes from the provider registered under the package name plus
            // '.updates', whatever folder the path is in.
            String authority = ctx.getPackageName() + ".updates";
            Uri uri = FileProviderHelper.uriFor(ctx, authority, new File(path));
            Intent intent = new Intent("android.intent.action.VIEW")
                    .setDataAndType(uri, mimeType.length() == 0 ? "*/*" : mimeType)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, "Открыть с помощью");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.ctx.startActivity(chooser);
            promise.resolve(null);
        } catch (Exception e) {
            // Any failure, including a failure to build the URI, gives the same no-app rejection.
            promise.reject("E_OPEN", "Нет приложения, чтобы открыть этот файл", e);
        }
    }

    // Время изменения документа; при любой ошибке — текущее время
    private final long modified(Uri uri) {
        try {
            ContentResolver cr = ctx.getContentResolver();
            // Reads the provider's last_modified column; no row or a NULL value falls through to
            // the current time.
            Cursor cursor = cr.query(uri, new String[]{"last_modified"}, null, null, null);
            if (cursor == null) return System.currentTimeMillis();
            Long value;
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    value = Long.valueOf(cursor.getLong(0));
                } else {
                    value = null;
                }
            } catch (Throwable t) {
                CloseUtils.closeFinally(cursor, t);
                throw t;
            }
            cursor.close();
            if (value != null) return value.longValue();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
        return System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Returns early on other request codes and on results that arrive with no pick pending.
        if (requestCode != PICK_REQUEST) {
            return;
        }
        Promise promise = this.pickPromise;
        if (promise == null) {
            return;
        }
        // pickPromise is cleared before settling, so a pickFiles call after this point finds no
        // pending promise to cancel.
        this.pickPromise = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // A multiple selection arrives as ClipData; the single data URI is used only when
            // ClipData gives nothing.
            ClipData clip = data.getClipData();
            if (clip != null) {
                int count = clip.getItemCount();
                for (int i = 0; i < count; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
            if (uris.isEmpty()) {
                Uri single = data.getData();
                if (single != null) {
                    uris.add(single);
                }
            }
            WritableArray result = Arguments.createArray();
            Iterator<Uri> iterator = uris.iterator();
            while (iterator.hasNext()) {
                Uri uri = iterator.next();
                try {
                    // Taking the persistable read grant is best effort; if it fails, the file is
                    // still listed.
                    ctx.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                }
                String[] projection = new String[]{"_display_name", "_size"};
                // Name and size come from the provider's display-name and size columns; missing
                // values stay 'file' and 0.
                Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
                String name = "file";
                long size = 0L;
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            String disp = cursor.getString(0);
                            if (disp != null) {
                                name = disp;
                            }
                            if (!cursor.isNull(1)) {
                                size = cursor.getLong(1);
                            }
                        }
                    } catch (Throwable t) {
                        CloseUtils.closeFinally(cursor, t);
                        throw t;
                    }
                    cursor.close();
                }
                WritableMap item = Arguments.createMap();
                item.putString("uri", uri.toString());
                item.putString("name", name);
                // The type comes from the provider, with octet-stream when it reports none.
                String mime = ctx.getContentResolver().getType(uri);
                if (mime == null) {
                    mime = "application/octet-stream";
                }
                item.putString("type", mime);
                item.putDouble("size", (double) size);
                // Date in ms from modified(), which falls back to the current time when the
                // provider gives none.
                item.putDouble("date", (double) this.modified(uri));
                result.pushMap(item);
            }
            promise.resolve(result);
        } else {
            // A cancelled pick or a result with no data resolves an empty array, never a
            // rejection.
            promise.resolve(Arguments.createArray());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onUserLeaveHint(Activity activity) {
        // Keeps the interface's default behaviour.
        ActivityEventListener.super.onUserLeaveHint(activity);
    }

    @ReactMethod
    public final void saveToDevice(String path, String name, String mimeType, Promise promise) {
        io.execute(new ModuleTask(path, mimeType, this, promise, name));
    }

    /**
     * Copies a local file into shared storage. Before API 29 it copies into the app's external
     * files folder and resolves that folder's path. From API 29 it inserts a pending MediaStore
     * entry, writes the bytes, clears the pending flag and resolves a display label. Failures
     * reject with E_SAVE.
     */
    private static final void saveToDeviceWork(String path, String mimeType, MediaModule module, Promise promise, String name) {
        try {
            File source = new File(path);
            if (!source.exists()) {
                throw new IllegalStateException("файл не найден");
            }
            // The prefix match is case-sensitive, so 'IMAGE/PNG' does not count as media and goes
            // to Downloads.
            boolean isMedia = StringsKt.startsWith(mimeType, "image/", false)
                    || StringsKt.startsWith(mimeType, "video/", false);
            // Before API 29 the name is sanitised through safeName; from API 29 the display name
            // is passed to MediaStore as given.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File dir = new File(module.ctx.getExternalFilesDir(isMedia ? Environment.DIRECTORY_PICTURES
                        : Environment.DIRECTORY_DOWNLOADS), "Мессенджер");
                dir.mkdirs();
                FileUtils.copyFile(source, new File(dir, module.safeName(name)));
                promise.resolve(dir.getAbsolutePath());
                return;
            }
            // Файл создаётся с is_pending = 1 и открывается для других только после записи
            ContentValues meta = new ContentValues();
            meta.put("_display_name", name);
            meta.put("mime_type", mimeType);
            // Media go under Pictures and everything else under Download, each in the app's own
            // subfolder.
            meta.put("relative_path", isMedia ? "Pictures/Мессенджер" : "Download/Мессенджер");
            meta.put("is_pending", Integer.valueOf(1));
            // Images and videos go to their own collections on the primary volume; any other type
            // uses the collection returned by the helper.
            Uri collection = StringsKt.startsWith(mimeType, "image/", false)
                    ? MediaStore.Images.Media.getContentUri("external_primary")
                    : StringsKt.startsWith(mimeType, "video/", false)
                    ? MediaStore.Video.Media.getContentUri("external_primary")
                    : ForegroundCompat.externalUri();
            Uri target = module.ctx.getContentResolver().insert(collection, meta);
            if (target == null) {
                throw new IllegalStateException("не удалось создать файл");
            }
            // The stream is closed after the copy and before is_pending is reset, so the entry
            // becomes visible only once all bytes are written.
            OutputStream output = module.ctx.getContentResolver().openOutputStream(target);
            if (output != null) {
                try {
                    FileInputStream fis = new FileInputStream(source);
                    try {
                        IoUtils.copy(fis, output);
                    } catch (Throwable t) {
                        CloseUtils.closeFinally(fis, t);
                        throw t;
                    }
                    fis.close();
                } catch (Throwable t) {
                    CloseUtils.closeFinally(output, t);
                    throw t;
                }
                output.close();
            }
            // Reuses the same values object, cleared so that the update changes only is_pending.
            meta.clear();
            meta.put("is_pending", Integer.valueOf(0));
            module.ctx.getContentResolver().update(target, meta, null, null);
            // Resolves a label naming where the file went, not a path, unlike the branch for
            // releases before API 29.
            promise.resolve(isMedia ? "Галерея · Мессенджер" : "Загрузки · Мессенджер");
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg == null) msg = "Не удалось сохранить";
            promise.reject("E_SAVE", msg, e);
        }
    }

    // Убирает запрещённые в именах файлов символы, обрезает до 120 знаков
    private final String safeName(String name) {
        // Runs of forbidden characters collapse into one underscore, e.g. 'a::b?.txt' becomes
        // 'a_b_.txt'; after trimming and cutting the result, an empty string, '.' or '..' becomes
        // 'file'.
        Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]+");
        String replaced = pattern.matcher(name).replaceAll("_");
        String limited = StringChecks.take(120, StringChecks.trim(replaced).toString());
        return limited.length() == 0 || limited.equals(".") || limited.equals("..") ? "file" : limited;
    }

    @ReactMethod
    public final void writeText(String name, String content, Promise promise) {
        // The lambda calls the static entry point on the io pool.
        io.execute(() -> runWriteText(this, name, content, promise));
    }

    /**
     * Writes content as UTF-8 into cache/export under a sanitised name and resolves the file's
     * absolute path; failures reject with E_WRITE.
     */
    private static final void writeTextWork(MediaModule module, String name, String content, Promise promise) {
        try {
            File dir = new File(module.ctx.getCacheDir(), "export");
            // mkdirs does nothing when the folder already exists.
            dir.mkdirs();
            // В export хранится только последний записанный файл
            File[] prev = dir.listFiles();
            if (prev != null) {
                for (File old : prev) {
                    old.delete();
                }
            }
            // The name goes through safeName, so it cannot point outside the export folder.
            File out = new File(dir, module.safeName(name));
            Charset utf = TextCharsets.UTF8;
            FileOutputStream fos = new FileOutputStream(out);
            try {
                FileUtils.writeText(fos, content, utf);
            } catch (Throwable t) {
                CloseUtils.closeFinally(fos, t);
                throw t;
            }
            fos.close();
            promise.resolve(out.getAbsolutePath());
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg == null) msg = "Не удалось записать файл";
            promise.reject("E_WRITE", msg, e);
        }
    }

    @ReactMethod
    public final void watchGallery() {
        // Returns early when already watching, so repeated calls never register a second observer.
        if (observer != null) {
            return;
        }
        // Callbacks are posted on the main looper; descendants are included, so a change to any
        // item under the files URI is reported.
        Handler handler = new Handler(Looper.getMainLooper());
        GalleryObserver obsv = new GalleryObserver(this, handler);
        ctx.getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), true, obsv);
        observer = obsv;
    }

    @ReactMethod
    public final void unwatchGallery() {
        if (observer != null) {
            ContentResolver resolver = ctx.getContentResolver();
            resolver.unregisterContentObserver(observer);
        }
        // Cleared in every case, so a later watchGallery registers again.
        observer = null;
    }

    /**
     * Public entry points to the private bodies; each only forwards its arguments, reordering them
     * where the body's parameter order differs.
     */
    public static void runClearCache(ReadableArray array, MediaModule module, Promise promise) {
        clearCacheWork(array, module, promise);
    }

    public static void runCacheSizes(MediaModule module, Promise promise) {
        cacheSizesWork(module, promise);
    }

    public static void runReadable(ReadableArray array, MediaModule module, Promise promise) {
        readableWork(array, module, promise);
    }

    public static void runListMedia(String album, MediaModule module, double limit, double offset, Promise promise) {
        listMediaWork(album, module, limit, offset, promise);
    }

    public static void runListFiles(ReadableArray array, MediaModule module, double limit, double offset, Promise promise) {
        listFilesWork(array, module, limit, offset, promise);
    }

    public static void runListAlbums(MediaModule module, Promise promise) {
        listAlbumsWork(module, promise);
    }

    public static void runListDownloaded(MediaModule module, Promise promise) {
        listDownloadedWork(module, promise);
    }

    /**
     * Each call returns a new client with the fixed timeouts.
     */
    public static HttpClient createHttp() {
        return buildHttpClient();
    }

    public static void runWriteText(MediaModule module, String name, String content, Promise promise) {
        writeTextWork(module, name, content, promise);
    }

    /**
     * Sets the column to mime_type; the returned text has one placeholder, and its value has been
     * added to args.
     */
    public static CharSequence mimeClause(ArrayList args, String mimeType) {
        return buildMimeClause(args, "mime_type", mimeType);
    }

    /**
     * Same test as isCompletedFile: a non-empty regular file without the .part suffix.
     */
    public static boolean isDownloadedFile(File file) {
        return isCompletedFile(file);
    }

    public static void runDownload(MediaModule module, String key, String subdir, String url, Promise promise) {
        downloadWork(module, key, subdir, url, promise);
    }

    /**
     * The parameter order differs from saveToDeviceWork; values are matched by name, not by
     * position.
     */
    public static void runSaveToDevice(MediaModule module, String path, String mimeType, String name, Promise promise) {
        saveToDeviceWork(path, mimeType, module, promise, name);
    }
}
