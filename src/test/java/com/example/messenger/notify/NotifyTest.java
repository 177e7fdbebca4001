/*
 * Exercises message notifications end to end: the Notify module's show, cancel and sound calls,
 * the dismiss and action receivers, push intents handled by MessagePushReceiver, and
 * NotifyActionService, which emits NotifyAction events for replies and read marks. Notifications
 * are looked up in the shadow NotificationManager by the hash of their chat id, or of tag:chatId.
 * NotifyModule.shownSeq and dismissedSeq are static maps of sequence numbers per chat, shared by
 * all these paths, so setUp clears them before each test. The helpers wait for promises, the main
 * looper and the push executor before anything is asserted.
 */
package com.example.messenger.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

import com.example.messenger.AppHost;
import com.example.messenger.MainActivity;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CallSettings;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
  private AppHost host;
  private Application app;
  private NotificationManager nm;

  @Before
  public void setUp() {
    host = AppHost.start();
    app = RuntimeEnvironment.getApplication();
    nm = app.getSystemService(NotificationManager.class);
    // Without these clears, static state would leak from one test into the next.
    NotifyModule.shownSeq.clear();
    NotifyModule.dismissedSeq.clear();
  }

  /**
   * One notification line; seq 0 marks a line with no number.
   */
  private static JavaOnlyMap line(double seq, String sender, String body) {
    return JavaOnlyMap.of("seq", seq, "sender", sender, "body", body);
  }

  /**
   * Awaits the show promise for up to 10 s, then idles the main looper so posting completes; the
   * promise is returned for rejection checks.
   */
  private PromiseImpl show(Object... keysAndValues) throws Exception {
    PromiseImpl p = host.call("Notify", "show", JavaOnlyMap.of(keysAndValues));
    assertTrue(p.await(10_000));
    AppHost.idle();
    return p;
  }

  private Notification posted(int id) {
    return shadowOf(nm).getNotification(id);
  }

  /**
   * Counts the MessagingStyle messages bundled in the notification's extras.
   */
  private static int messageCount(Notification n) {
    return n.extras.getParcelableArray(Notification.EXTRA_MESSAGES).length;
  }

  /**
   * Idles the main looper, then blocks until a no-op task on MessagePushReceiver.executor
   * completes.
   */
  private void drainPush() throws Exception {
    AppHost.idle();
    MessagePushReceiver.executor.submit(() -> { }).get();
  }

  @Test
  public void showPostsOneMessagingNotificationPerChat() throws Exception {
    // The avatar URL points at a loopback port where the download is expected to fail.
    PromiseImpl p = show("chatId", "42", "title", "Anna", "avatarUrl", "http://127.0.0.1:9/a.png",
        "lines", JavaOnlyArray.of(line(1, "Anna", "hi"), line(2, "Anna", "there")));
    assertFalse(p.isRejected());
    Notification n = posted("42".hashCode());
    assertNotNull(n);
    // With no sound chosen, the channel is messages_ plus DEFAULT_SOUND.
    assertEquals("messages_" + NotifyModule.DEFAULT_SOUND, n.getChannelId());
    assertEquals(2, messageCount(n));
    assertEquals("there", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The failed avatar download falls back to the drawn initials.
    assertNotNull(n.getLargeIcon());
    // Two actions, the first carrying the RemoteInput keyed reply_text.
    assertEquals(2, n.actions.length);
    assertEquals("reply_text", n.actions[0].getRemoteInputs()[0].getResultKey());
    Intent open = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("42", open.getStringExtra("chat_id"));
    assertEquals("com.example.messenger.NOTIFY_DISMISS", shadowOf(n.deleteIntent).getSavedIntent().getAction());
    // shownSeq holds 2, the seq of the last shown line.
    assertEquals(2.0, NotifyModule.shownSeq.get("42"), 0);

    // A tag makes a separate notification with id hash of "r:42", alongside the chat's own.
    show("chatId", "42", "tag", "r", "lines", JavaOnlyArray.of(line(0, "Anna", "liked")));
    assertNotNull(posted("r:42".hashCode()));

    host.invoke("Notify", "cancel", "42");
    assertNull(posted("42".hashCode()));
    host.invoke("Notify", "cancelAll");
    assertEquals(0, nm.getActiveNotifications().length);
    // cancelAll removes every notification and also empties shownSeq.
    assertTrue(NotifyModule.shownSeq.isEmpty());
  }

  @Test
  public void dismissedLinesAreSkippedAndNothingLeftCancels() throws Exception {
    show("chatId", "7", "lines", JavaOnlyArray.of(line(1, "A", "one"), line(2, "A", "two")));
    // The delete action moves shown seq 2 into dismissedSeq and drops the chat from shownSeq.
    app.sendBroadcast(new Intent(app, NotifyDismissReceiver.class)
        .setAction(NotifyModule.ACTION_DISMISS).putExtra("chat_id", "7"));
    AppHost.idle();
    assertEquals(2.0, NotifyModule.dismissedSeq.get("7"), 0);
    assertNull(NotifyModule.shownSeq.get("7"));

    // Seq 2 is at the dismissed mark and is skipped; 3 and the unnumbered line remain, giving 2
    // messages.
    show("chatId", "7", "lines", JavaOnlyArray.of(line(2, "A", "two"), line(3, "A", "three"), line(0, "A", "unnumbered")));
    assertEquals(2, messageCount(posted("7".hashCode())));

    // Only seq 1 is sent and it is already dismissed, so the chat's notification disappears
    // instead of being posted empty.
    show("chatId", "7", "lines", JavaOnlyArray.of(line(1, "A", "one")));
    assertNull(posted("7".hashCode()));
  }

  @Test
  public void channelFollowsSilentMutedAndSound() throws Exception {
    // Three routes lead to the silent channel: the silent flag, muted in soroka_calls, and a
    // priority-only interruption filter. Each is undone before the next case.
    show("chatId", "s", "silent", true, "lines", JavaOnlyArray.of(line(1, "A", "x")));
    assertEquals("messages_silent", posted("s".hashCode()).getChannelId());
    app.getSharedPreferences("soroka_calls", 0).edit().putBoolean("muted", true).commit();
    show("chatId", "m", "lines", JavaOnlyArray.of(line(1, "A", "x")));
    assertEquals("messages_silent", posted("m".hashCode()).getChannelId());
    app.getSharedPreferences("soroka_calls", 0).edit().putBoolean("muted", false).commit();
    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
    show("chatId", "d", "lines", JavaOnlyArray.of(line(1, "A", "x")));
    assertEquals("messages_silent", posted("d".hashCode()).getChannelId());
    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);

    // An unknown sound rejects with bad_sound. bell returns its channel id, becomes getSound's
    // value, creates messages_bell and removes the default-sound channel.
    assertEquals("bad_sound", host.call("Notify", "setSound", "trumpet").getCode());
    assertEquals("messages_bell", host.call("Notify", "setSound", "bell").getValue());
    assertEquals("bell", host.call("Notify", "getSound").getValue());
    assertNotNull(nm.getNotificationChannel("messages_bell"));
    assertNull(nm.getNotificationChannel("messages_" + NotifyModule.DEFAULT_SOUND));
    show("chatId", "b", "lines", JavaOnlyArray.of(line(1, "A", "x")));
    assertEquals("messages_bell", posted("b".hashCode()).getChannelId());

    // Quiet modes arrive as a JSON string; the stored mode's id reads back as night through
    // CallSettings.read.
    host.invoke("Notify", "setQuietModes", "[{\"id\":\"night\",\"active\":true,\"calls\":false}]");
    assertEquals("night", CallSettings.read(app).optString("id"));
  }

  @Test
  public void releaseNotificationAndLaunchValues() {
    // The release notification is posted under RELEASE_ID with category recommendation, and its
    // tap intent carries open_update.
    PromiseImpl p = host.call("Notify", "showRelease", "1.2", "https://example.invalid/a.apk");
    assertFalse(p.isRejected());
    Notification n = posted(NotifyModule.RELEASE_ID);
    assertEquals("recommendation", n.category);
    assertTrue(shadowOf(n.contentIntent).getSavedIntent().getBooleanExtra("open_update", false));

    // Launch values are static fields on MainActivity; each is returned once, then null or false.
    MainActivity.launchChatId = "42";
    MainActivity.launchUpdate = true;
    assertEquals("42", host.call("Notify", "consumeLaunchChat").getValue());
    assertNull(host.call("Notify", "consumeLaunchChat").getValue());
    assertEquals(true, host.call("Notify", "consumeLaunchUpdate").getValue());
    assertEquals(false, host.call("Notify", "consumeLaunchUpdate").getValue());
  }

  /**
   * Builds a push intent aimed at MessagePushReceiver with kind, chat_id and lines. more is read
   * as key/value pairs, and an unpaired last key is skipped by the k + 1 bound.
   */
  private void push(String kind, String chat, String lines, String... more) throws Exception {
    Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, MessagePushReceiver.class)
        .putExtra("kind", kind).putExtra("chat_id", chat).putExtra("lines", lines);
    for (int k = 0; k + 1 < more.length; k += 2) i.putExtra(more[k], more[k + 1]);
    app.sendBroadcast(i);
    drainPush();
  }

  @Test
  public void messagePushPostsCancelsAndHonoursScheduledSent() throws Exception {
    // Lines separated by a blank line become separate messages with the sender taken from before
    // the colon: Bob, then Eve. The seq extra of 5 lands in shownSeq.
    push("message", "g1", "Bob: hi\n\nEve: yo", "group", "1", "seq", "5", "title", "Team");
    Notification n = posted("g1".hashCode());
    assertEquals(2, messageCount(n));
    Notification.MessagingStyle.Message last = Notification.MessagingStyle.Message.getMessagesFromBundleArray(
        n.extras.getParcelableArray(Notification.EXTRA_MESSAGES)).get(1);
    assertEquals("Eve", last.getSenderPerson().getName().toString());
    assertEquals("yo", last.getText().toString());
    assertEquals(5.0, NotifyModule.shownSeq.get("g1"), 0);

    // Lines that are only whitespace cancel the chat's notification.
    push("message", "g1", "  ");
    assertNull(posted("g1".hashCode()));

    // With scheduled-sent notices off, the push posts nothing; turned on, it posts under the id
    // hash of "scheduled_sent:c".
    host.invoke("Notify", "setScheduledSent", false);
    push("scheduled_sent", "c", "sent");
    assertNull(posted("scheduled_sent:c".hashCode()));
    host.invoke("Notify", "setScheduledSent", true);
    push("scheduled_sent", "c", "sent");
    assertNotNull(posted("scheduled_sent:c".hashCode()));
  }

  @Test
  public void replyStartsTheHeadlessTaskAndReadAndEmptyReply() throws Exception {
    // Pre-seeds shown seq 4 so the reply can mark it dismissed.
    NotifyModule.shownSeq.put("9", 4.0);
    Intent reply = new Intent(app, NotifyActionReceiver.class).setAction("ru.soroka.NOTIFY_REPLY")
        .putExtra("chat_id", "9").putExtra("seq", 4.0);
    Bundle results = new Bundle();
    results.putCharSequence("reply_text", "  ok  ");
    // Attaches the reply the way a real RemoteInput would; the surrounding spaces of "  ok  " are
    // expected to be trimmed.
    RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder("reply_text").build()}, reply, results);
    app.sendBroadcast(reply);
    AppHost.idle();
    // Replying records seq 4 as dismissed and starts NotifyActionService with the trimmed text.
    assertEquals(4.0, NotifyModule.dismissedSeq.get("9"), 0);
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(NotifyActionService.class.getName(), started.getComponent().getClassName());
    assertEquals("ok", started.getStringExtra("text"));

    // Running the service puts it in the foreground and emits a NotifyAction event with type
    // reply, the chat_id and the seq.
    ServiceController<NotifyActionService> sc = Robolectric.buildService(NotifyActionService.class, started);
    sc.create().startCommand(0, 1);
    assertNotNull(shadowOf(sc.get()).getLastForegroundNotification());
    ReadableMap task = (ReadableMap) host.lastEvent("NotifyAction");
    assertEquals("reply", task.getString("type"));
    assertEquals("9", task.getString("chat_id"));
    assertEquals(4.0, task.getDouble("seq"), 0);
    // Idling up to 20 s gives the service time to finish and stop itself.
    ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
    assertTrue(shadowOf(sc.get()).isStoppedBySelf());

    // A whitespace-only reply, sent as a plain extra, starts no service.
    app.sendBroadcast(new Intent(app, NotifyActionReceiver.class).setAction("ru.soroka.NOTIFY_REPLY")
        .putExtra("chat_id", "9").putExtra("reply_text", "   "));
    AppHost.idle();
    assertNull(shadowOf(app).getNextStartedService());

    // The read action starts the service with type read.
    app.sendBroadcast(new Intent(app, NotifyActionReceiver.class).setAction("ru.soroka.NOTIFY_READ")
        .putExtra("chat_id", "9"));
    AppHost.idle();
    assertEquals("read", shadowOf(app).getNextStartedService().getStringExtra("type"));
  }
}
