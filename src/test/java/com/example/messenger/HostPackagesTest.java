/*
 * Robolectric tests that start the app's React host through AppHost. The first checks that the
 * host registers exactly the expected 26 native modules and 8 view managers, and that
 * FirebaseAppHolder received the application as its context. The second shares a cached file
 * through the Share module and checks the chooser intent and the send intent inside it. It then
 * shares a missing file and expects rejection code E_SHARE.
 */
package com.example.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FirebaseAppHolder;

@RunWith(RobolectricTestRunner.class)
public class HostPackagesTest {
  @Test
  public void hostHoldsEveryPackagesModulesAndViewManagers() {
    AppHost app = AppHost.start();
    List<String> modules = new ArrayList<>();
    for (NativeModule m : app.host.getModules()) modules.add(m.getName());
    List<String> views = new ArrayList<>();
    for (ViewManager<?, ?> v : app.host.getViewManagers()) views.add(v.getName());
    assertTrue(modules.containsAll(Arrays.asList("NativeRNFBTurboApp", "NativeRNFBTurboUtils",
        "NativeRNFBTurboMessaging", "WebRTCModule", "AppUpdate", "Audio", "Calls", "CallRecorder",
        "CallDevices", "CatchUp", "Emoji", "Media", "ImageTools", "Location", "Migration", "Notify",
        "CallSound", "ScreenSnapshot", "DateTimePicker", "Keyboard", "SystemBars", "DebugLog",
        "Biometric", "Share", "VideoTools", "Outbox")));
    // containsAll alone would allow extra modules; the exact count also fails the test when a
    // module is added or removed.
    assertEquals(26, modules.size());
    assertTrue(views.containsAll(Arrays.asList("RTCVideoView", "RoundedVideoView", "EmojiView",
        "GlassBlurView", "GalleryThumbView", "VideoNoteView", "VideoPlayerView", "CameraTileView")));
    assertEquals(8, views.size());
    assertTrue(FirebaseAppHolder.applicationContext instanceof MainApplication);
  }

  @Test
  public void shareSendsAFileThroughTheChooserAndRejectsAMissingOne() throws Exception {
    AppHost app = AppHost.start();
    File file = new File(app.app.getCacheDir(), "media/photo.jpg");
    file.getParentFile().mkdirs();
    // Writes a real three-byte file into the cache so the share has something to expose.
    Files.write(file.toPath(), new byte[] {1, 2, 3});

    PromiseImpl shared = app.call("Share", "share", file.getPath(), "image/jpeg", "look");
    // call runs the main looper before it returns, so the promise is already settled here.
    assertTrue(shared.isSettled() && !shared.isRejected());
    Intent chooser = shadowOf((Application) app.app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals("image/jpeg", send.getType());
    assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    assertNotNull(uri);
    // The stream is a content Uri with the app's provider authority, not a file path.
    assertEquals("com.example.messenger.updates", uri.getAuthority());

    PromiseImpl missing = app.call("Share", "share", new File(file.getParent(), "gone.jpg").getPath(), "", "");
    // A missing file is rejected with code E_SHARE, here with an empty type and text.
    assertEquals("E_SHARE", missing.getCode());
  }
}
