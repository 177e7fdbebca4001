/*
 * Exercises the Media module through AppHost against FakeMediaStore, a ContentProvider that serves
 * one in-memory SQLite table under the media authority. setUp installs the provider and then
 * starts the host. Tests seed rows with add, call a module method by name, await its promise, and
 * then check the returned arrays, rejection codes, started intents or rows written back. The
 * provider ignores which collection a URI names, so image, video and file URIs all read and write
 * the same table, and fileOf maps a URI's last segment to the file that openFile serves. Calls
 * that need an Activity only work after onHostResume gives the host a resumed one.
 */
package com.example.messenger.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Media: browsing the gallery and documents, picking, access checks, saving, change events. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
  /**
   * Routes module calls by name and records emitted events; setUp creates a new one for each test.
   */
  private AppHost app;
  /**
   * Its db field lets tests seed rows and read back what saveToDevice inserted.
   */
  private FakeMediaStore store;

  @Before
  public void setUp() {
    // The provider is registered first, so the media authority already resolves when the host
    // starts.
    store = FakeMediaStore.install();
    app = AppHost.start();
  }

  /**
   * Casts the untyped promise value to an array and returns its i-th map; a value that is not an
   * array fails with ClassCastException.
   */
  private static ReadableMap at(Object array, int i) {
    return ((ReadableArray) array).getMap(i);
  }

  @Test
  public void albumsGroupBucketsNewestFirstWithPhotoCovers() throws Exception {
    // Seed: a photo and a video in bucket cam, an image in bucket shots with no display name, a
    // bucketless image added at 400, and a media type 0 PDF. The all-media entry with id "" is
    // expected to count three of the four image and video rows. Its cover is shot (added 200),
    // which is newer than the cam photo, even though the video (300) and the bucketless image
    // (400) are newer still.
    long photo = store.add(1, "image/jpeg", "a.jpg", 10, "cam", "Camera", 100, "DCIM/Camera/");
    long video = store.add(3, "video/mp4", "v.mp4", 10, "cam", "Camera", 300, "DCIM/Camera/");
    long shot = store.add(1, "image/png", "s.png", 10, "shots", null, 200, "Pictures/");
    store.add(1, "image/png", "loose.png", 10, null, null, 400, "");
    store.add(0, "application/pdf", "d.pdf", 10, "docs", "Docs", 500, "Download/");

    Object albums = AppHost.await(app.call("Media", "listAlbums"), 5000);
    assertEquals(3, ((ReadableArray) albums).size());
    assertEquals("", at(albums, 0).getString("id"));
    assertEquals("Все медиа", at(albums, 0).getString("name"));
    assertEquals(3, at(albums, 0).getInt("count"));
    assertEquals("content://media/external/images/media/" + shot, at(albums, 0).getString("cover"));
    // cam comes second because its newest item is at 300. It counts both its photo and its video,
    // but the cover is the older photo rather than the newer video.
    assertEquals("cam", at(albums, 1).getString("id"));
    assertEquals(2, at(albums, 1).getInt("count"));
    assertEquals("content://media/external/images/media/" + photo, at(albums, 1).getString("cover"));
    // shots has a null bucket_display_name, so it shows last under the placeholder name.
    assertEquals("Без названия", at(albums, 2).getString("name"));
    assertTrue(video > 0);
  }

  @Test
  public void mediaPagesNewestFirstAndFiltersByAlbum() throws Exception {
    // p1 to p5 are added at 10 to 50 with buckets b1, b0, b1, b0, b1 from i % 2. The video has a
    // null mime, bucket b1 and the oldest date, 5.
    for (int i = 1; i <= 5; i++) store.add(1, "image/jpeg", "p" + i + ".jpg", i, "b" + (i % 2), "B", i * 10, "");
    long video = store.add(3, null, "v.mp4", 9, "b1", "B", 5, "");

    // The arguments act as limit 2, offset 1 across all albums: newest first runs p5, p4, p3, so
    // skipping one leaves p4 then p3.
    Object page = AppHost.await(app.call("Media", "listMedia", 2.0, 1.0, ""), 5000);
    assertEquals(2, ((ReadableArray) page).size());
    assertEquals("p4.jpg", at(page, 0).getString("name"));
    assertEquals("p3.jpg", at(page, 1).getString("name"));

    // Bucket b1 holds p5, p3, p1 and the video, which sorts last as the oldest.
    Object album = AppHost.await(app.call("Media", "listMedia", 10.0, 0.0, "b1"), 5000);
    assertEquals(4, ((ReadableArray) album).size());
    ReadableMap last = at(album, 3);
    // The video is expected under the video collection URI, and its type is filled in as video/mp4
    // even though its mime_type column is null.
    assertEquals("content://media/external/video/media/" + video, last.getString("uri"));
    assertEquals("video/mp4", last.getString("type"));
    // 5000 is the duration that add stores for media type 3.
    assertEquals(5000.0, last.getDouble("duration"), 0);
  }

  @Test
  public void filesListOnlyVisibleDocumentsOfTheAskedTypes() throws Exception {
    store.add(0, "application/pdf", "a.pdf", 100, null, null, 100, "Download/Docs/");
    store.add(0, "text/plain", "b.txt", 100, null, null, 300, "Documents/");
    store.add(0, "application/zip", "c.zip", 100, null, null, 200, "Download/.hidden/");
    store.add(0, "application/pdf", "empty.pdf", 0, null, null, 200, "Download/");
    store.add(0, "application/pdf", ".dot.pdf", 100, null, null, 200, "Download/");
    store.add(1, "image/jpeg", "p.jpg", 100, null, null, 200, "DCIM/");
    store.add(0, "image/gif", "g.gif", 100, null, null, 200, "Download/");

    Object pdfs = AppHost.await(app.call("Media", "listFiles", JavaOnlyArray.of("application/*"), 50.0, 0.0), 5000);
    assertEquals(1, ((ReadableArray) pdfs).size());
    assertEquals("a.pdf", at(pdfs, 0).getString("name"));
    // The trailing slash of relative_path is dropped, and date 100000 is date_added (100 seconds)
    // in milliseconds.
    assertEquals("Download/Docs", at(pdfs, 0).getString("folder"));
    assertEquals(100000.0, at(pdfs, 0).getDouble("date"), 0);

    Object all = AppHost.await(app.call("Media", "listFiles", JavaOnlyArray.of("text/plain", "*/*"), 50.0, 0.0), 5000);
    assertEquals(2, ((ReadableArray) all).size());
    assertEquals("b.txt", at(all, 0).getString("name"));
    // Exact types match only b.txt, because c.zip sits in a hidden folder.
    Object exact = AppHost.await(app.call("Media", "listFiles", JavaOnlyArray.of("text/plain", "application/zip"), 50.0, 0.0), 5000);
    assertEquals(1, ((ReadableArray) exact).size());
  }

  @Test
  public void pickFilesOpensThePickerAndReportsTheChosenDocuments() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // With no resumed Activity the call rejects at once with E_ACTIVITY; only then is this
    // Activity handed to the host.
    assertEquals("E_ACTIVITY", app.call("Media", "pickFiles", JavaOnlyArray.of()).getCode());
    app.host.onHostResume(activity);
    ShadowActivity shadow = shadowOf(activity);

    // A single type goes directly into the picker intent's type.
    PromiseImpl first = app.call("Media", "pickFiles", JavaOnlyArray.of("application/pdf"));
    Intent one = shadow.getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, one.getAction());
    assertEquals("application/pdf", one.getType());
    PromiseImpl second = app.call("Media", "pickFiles", JavaOnlyArray.of("a/b", "c/*"));
    assertEquals("E_CANCELLED", first.getCode());
    ShadowActivity.IntentForResult two = shadow.getNextStartedActivityForResult();
    assertEquals("*/*", two.intent.getType());
    assertArrayEquals(new String[] {"a/b", "c/*"}, two.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    assertTrue(two.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

    // The chosen document is a store row, so its name and size can be read back through the
    // provider.
    long id = store.add(0, "application/pdf", "report.pdf", 1234, null, null, 1, "");
    Uri uri = Uri.parse("content://media/external/file/" + id);
    // The result is delivered with the request code of the second started intent, and the pick
    // resolves to one map per returned URI.
    app.host.onActivityResult(activity, two.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
    ReadableMap picked = at(AppHost.await(second, 5000), 0);
    assertEquals(uri.toString(), picked.getString("uri"));
    assertEquals("report.pdf", picked.getString("name"));
    assertEquals(1234.0, picked.getDouble("size"), 0);
    // FakeMediaStore.getType returns null, and the expected type is then application/octet-stream.
    assertEquals("application/octet-stream", picked.getString("type"));

    PromiseImpl third = app.call("Media", "pickFiles", JavaOnlyArray.of());
    // A cancelled result with no data intent resolves the pending pick to an empty array.
    app.host.onActivityResult(activity, 42017, Activity.RESULT_CANCELED, null);
    assertEquals(0, ((ReadableArray) AppHost.await(third, 5000)).size());
  }

  @Test
  public void accessChecksReportReadableUrisAndAllFilesAccess() throws Exception {
    // Fixtures: a one-byte cache file, an empty cache file, and a store item whose backing file
    // receives one byte.
    File full = new File(RuntimeEnvironment.getApplication().getCacheDir(), "full.txt");
    Files.write(full.toPath(), new byte[] {1});
    File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.txt");
    empty.createNewFile();
    long id = store.add(0, "text/plain", "x.txt", 1, null, null, 1, "");
    Uri item = Uri.parse("content://media/external/file/" + id);
    Files.write(store.fileOf(item).toPath(), new byte[] {1});

    // Expected per entry, in input order: the non-empty file true, the empty file false, the store
    // item with bytes true, the unknown authority false, and null false.
    Object result = AppHost.await(app.call("Media", "readable", JavaOnlyArray.of(Uri.fromFile(full).toString(),
        Uri.fromFile(empty).toString(), item.toString(), "content://nobody/x", null)), 5000);
    assertEquals(JavaOnlyArray.of(true, false, true, false, false), result);

    Context context = RuntimeEnvironment.getApplication();
    ShadowEnvironment.addExternalDir("sdcard");
    // MODE_IGNORED is checked first and then MODE_ALLOWED; hasAllFiles must follow the AppOps mode
    // for MANAGE_EXTERNAL_STORAGE each time.
    for (int mode : new int[] {AppOpsManager.MODE_IGNORED, AppOpsManager.MODE_ALLOWED}) {
      shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
          android.os.Process.myUid(), context.getPackageName(), mode);
      assertEquals(mode == AppOpsManager.MODE_ALLOWED, AppHost.await(app.call("Media", "hasAllFiles"), 5000));
    }
    // Without a resumed Activity the settings screen is not opened and the call resolves false.
    // After resume it resolves true, and the started intent names this package.
    assertEquals(false, AppHost.await(app.call("Media", "openAllFilesSettings"), 5000));
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    app.host.onHostResume(activity);
    assertEquals(true, AppHost.await(app.call("Media", "openAllFilesSettings"), 5000));
    Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
    assertEquals("package:" + context.getPackageName(), settings.getDataString());
  }

  @Test
  public void saveToDevicePublishesIntoTheRightCollection() throws Exception {
    // The bytes 7, 8, 9 must reappear in the provider's file for the new row.
    File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.bin");
    Files.write(source.toPath(), new byte[] {7, 8, 9});

    // An image/jpeg save reports the gallery label, and an application/pdf save reports the
    // downloads label.
    assertEquals("Галерея · Мессенджер",
        AppHost.await(app.call("Media", "saveToDevice", source.getPath(), "photo.jpg", "image/jpeg"), 5000));
    assertEquals("Загрузки · Мессенджер",
        AppHost.await(app.call("Media", "saveToDevice", source.getPath(), "doc.pdf", "application/pdf"), 5000));
    // Rows come back in insert order: the image under Pictures, then the PDF under Download.
    // volume reads external_primary because insert stores the first path segment of the URI it was
    // given.
    try (Cursor c = store.db.rawQuery("SELECT _id, relative_path, is_pending, volume FROM files ORDER BY _id", null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Pictures/Мессенджер", c.getString(1));
      assertEquals(0, c.getInt(2));
      assertEquals("external_primary", c.getString(3));
      // fileOf uses only the last path segment, so any URI that ends in the row id finds its
      // bytes.
      assertArrayEquals(new byte[] {7, 8, 9},
          Files.readAllBytes(store.fileOf(Uri.parse("content://media/x/" + c.getLong(0))).toPath()));
      assertTrue(c.moveToNext());
      assertEquals("Download/Мессенджер", c.getString(1));
    }
    // A missing source path rejects with E_SAVE; await is used only to wait until the promise
    // settles.
    PromiseImpl missing = app.call("Media", "saveToDevice", "/no/such/file", "x", "image/png");
    missing.await(5000);
    assertEquals("E_SAVE", missing.getCode());
  }

  @Test
  public void galleryChangesReachJavaScriptOnceWhileWatched() {
    // Two watch calls and two changes to the same URI must still produce exactly one
    // GalleryChanged event once the main looper has run a second of posted work.
    app.invoke("Media", "watchGallery");
    app.invoke("Media", "watchGallery");
    Uri changed = Uri.parse("content://media/external/file/5");
    RuntimeEnvironment.getApplication().getContentResolver().notifyChange(changed, null);
    RuntimeEnvironment.getApplication().getContentResolver().notifyChange(changed, null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(1, app.events.stream().filter(e -> e.getKey().equals("GalleryChanged")).count());
    // The event payload carries the changed URI as a string.
    assertEquals(changed.toString(), ((ReadableMap) app.lastEvent("GalleryChanged")).getString("uri"));

    // After unwatchGallery, and with recorded events cleared, a further change must emit nothing.
    app.invoke("Media", "unwatchGallery");
    app.events.clear();
    RuntimeEnvironment.getApplication().getContentResolver().notifyChange(changed, null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertNull(app.lastEvent("GalleryChanged"));
  }

  /** The MediaStore for tests: one SQLite "files" table behind the "media" authority. */
  public static class FakeMediaStore extends ContentProvider {
    /**
     * In-memory database created in onCreate; tests query it directly.
     */
    SQLiteDatabase db;

    static FakeMediaStore install() {
      // Robolectric creates the provider, calls onCreate and registers it under the media
      // authority.
      return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
      // SQLiteDatabase.create(null) opens an in-memory database, so every install starts with an
      // empty table.
      db = SQLiteDatabase.create(null);
      // One table holds the columns for images, videos and files alike. Because the query methods
      // ignore the URI, every collection sees the same rows.
      db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media_type INTEGER, mime_type TEXT,"
          + " _display_name TEXT, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER,"
          + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER,"
          + " relative_path TEXT, _data TEXT, is_pending INTEGER, volume TEXT)");
      return true;
    }

    /** Adds a row: media type, mime, name, size, bucket, bucket name, date added, relative path. */
    long add(int mediaType, String mime, String name, long size, String bucket, String bucketName, long added, String path) {
      // Width 40 and height 30 are fixed for every row, duration is 5000 only for media type 3,
      // and date_modified copies date_added. The returned row id is what tests append to
      // collection URIs.
      ContentValues v = new ContentValues();
      v.put("media_type", mediaType);
      v.put("mime_type", mime);
      v.put("_display_name", name);
      v.put("_size", size);
      v.put("width", 40);
      v.put("height", 30);
      v.put("duration", mediaType == 3 ? 5000 : 0);
      v.put("bucket_id", bucket);
      v.put("bucket_display_name", bucketName);
      v.put("date_added", added);
      v.put("date_modified", added);
      v.put("relative_path", path);
      return db.insert("files", null, v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
      // A Bundle query can carry either a raw SQL sort or sort columns with a direction; the
      // columns build the ORDER BY only when no SQL sort is given.
      String sort = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
      String[] columns = args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
      if (sort == null && columns != null) {
        // Direction 1 is QUERY_SORT_DIRECTION_DESCENDING, so the columns date_added with direction
        // 1 give "date_added DESC".
        sort = String.join(", ", columns)
            + (args.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == 1 ? " DESC" : " ASC");
      }
      // This is SQLite's "offset,limit" form, and an absent offset reads as 0: offset 1 with limit
      // 2 gives "1,2". Without QUERY_ARG_LIMIT no limit is applied.
      String limit = args.containsKey(ContentResolver.QUERY_ARG_LIMIT)
          ? args.getInt(ContentResolver.QUERY_ARG_OFFSET) + "," + args.getInt(ContentResolver.QUERY_ARG_LIMIT) : null;
      return db.query("files", projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
          args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null, sort, limit);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      // The legacy overload passes everything straight through and also ignores the URI.
      return db.query("files", projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      values.put("volume", uri.getPathSegments().get(0));
      return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      // Ignores the given selection and updates the row whose _id is the URI's last segment.
      return db.update("files", values, "_id = ?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      // Deletes nothing and reports 0 rows.
      return 0;
    }

    @Override
    public String getType(Uri uri) {
      // With no type reported here, the picker test expects application/octet-stream for picked
      // documents.
      return null;
    }

    /** The bytes of an item live in files/media/<id>. */
    File fileOf(Uri uri) {
      // Creates files/media on demand and names the file after the URI's last segment, ignoring
      // authority and collection.
      File dir = new File(getContext().getFilesDir(), "media");
      dir.mkdirs();
      return new File(dir, uri.getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      // parseMode turns mode strings such as "r" or "w" into open flags. Opening a missing file
      // for reading throws FileNotFoundException.
      return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }
  }
}
