/*
 * Checks three startup behaviours under Robolectric. The first is that the application is
 * MainApplication, sets the startup flag, creates the silent and default-sound message channels
 * and keeps one React host. The second is that launch intents copy their chat, call, action and
 * update extras into MainActivity's statics, both at creation and on a later new intent. The third
 * is that the crash reporter writes a trace file under the crashes folder and then passes the
 * throwable on to the handler it was given.
 */
package com.example.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.CrashReporter;
import unnamed.StartupState;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
  @Test
  public void appStartsWithChannelsAndHost() {
    Context app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof MainApplication);
    assertTrue(StartupState.initialized);
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    assertNotNull(nm.getNotificationChannel("messages_silent"));
    assertNotNull(nm.getNotificationChannel("messages_" + com.example.messenger.notify.NotifyModule.DEFAULT_SOUND));
    MainApplication main = (MainApplication) app;
    // Two calls returning the same instance show that the host is created once and then reused.
    assertSame(main.getReactHost(), main.getReactHost());
  }

  @Test
  public void launchIntentsFillTheStatics() {
    // The statics outlive any single activity, so they are cleared first; afterwards only this
    // test's intents can have set them.
    MainActivity.launchChatId = null;
    MainActivity.launchUpdate = false;
    MainActivity.launchCallId = null;
    Intent chat = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("chat_id", "42");
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, chat).setup();
    assertEquals("42", MainActivity.launchChatId);
    assertFalse(MainActivity.launchUpdate);

    // This second intent has no chat_id, and the check below shows the chat id from the first
    // launch is kept rather than cleared.
    controller.newIntent(new Intent().putExtra("call_id", "c1").putExtra("call_action", "decline")
        .putExtra("open_update", true));
    assertEquals("c1", MainActivity.launchCallId);
    assertEquals("decline", MainActivity.launchAction);
    assertTrue(MainActivity.launchUpdate);
    assertEquals("42", MainActivity.launchChatId);
  }

  @Test
  public void crashReporterWritesTheTraceAndHandsOn() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Throwable[] handedOn = new Throwable[1];
    RuntimeException crash = new RuntimeException("boom");
    // The lambda receives whatever the reporter hands on, and storing it in the one-element array
    // lets the test check it afterwards.
    new CrashReporter((t, e) -> handedOn[0] = e, app).uncaughtException(Thread.currentThread(), crash);
    assertSame(crash, handedOn[0]);
    File[] files = new File(app.getFilesDir(), "crashes").listFiles();
    assertEquals(1, files.length);
    // The expected name is a run of digits, then _1.0(1), then .txt.
    assertTrue(files[0].getName().matches("\\d+_1\\.0\\(1\\)\\.txt"));
    assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("boom"));
  }
}
