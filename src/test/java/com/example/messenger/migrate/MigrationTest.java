/*
 * Drives the Migration module, which stashes a payload and hands it to a package that asks through
 * handoff; a MigrationProvider is registered under the migrate authority in setUp. handoff
 * resolves with null until the app holds PERMISSION. After a successful handoff the module reports
 * a migration time and ignores further stash and beginRefresh calls. beginRefresh and endRefresh
 * bracket an update of the payload, and a handoff that arrives in between stays pending until
 * endRefresh supplies the new value.
 */
package com.example.messenger.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.messenger.AppHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
  /**
   * Permission the handoff requires before the payload is released.
   */
  private static final String PERMISSION = "ru.soroka.permission.MIGRATE";
  private AppHost app;
  private Application ctx;

  @Before
  public void setUp() {
    app = AppHost.start();
    ctx = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(MigrationProvider.class, "com.example.messenger.migrate");
  }

  /**
   * Asks for the payload on behalf of this package, fails unless the promise settles within 5 s,
   * and returns the resolved value.
   */
  private Object handoff() throws InterruptedException {
    PromiseImpl p = app.call("Migration", "handoff", "com.example.messenger");
    assertTrue(p.await(5000));
    return p.getValue();
  }

  @Test
  public void handoffGivesTheStashedPayloadOnlyWithThePermission() throws Exception {
    NativeModule module = app.host.getModule("Migration");
    assertEquals("com.example.messenger", ((MigrationModule) module).getConstants().get("packageName"));
    app.invoke("Migration", "stash", "p1");
    // Without the permission the payload is withheld and migratedAt stays 0.
    assertNull(handoff());
    assertEquals(0.0, ((ReadableMap) app.call("Migration", "status", "other.app").getValue()).getDouble("migratedAt"), 0);

    shadowOf(ctx).grantPermissions(PERMISSION);
    assertEquals("p1", handoff());
    ReadableMap status = (ReadableMap) app.call("Migration", "status", ctx.getPackageName()).getValue();
    // The app's own package counts as the other installed app here, and the successful handoff has
    // set migratedAt.
    assertTrue(status.getBoolean("otherInstalled"));
    assertTrue(status.getDouble("migratedAt") > 0);
    // Once migrated, nothing is stored or begun any more.
    app.invoke("Migration", "stash", "p2");
    // Once migrated, p2 is not stored, beginRefresh answers false, and handoff still yields p1.
    assertEquals(false, app.call("Migration", "beginRefresh").getValue());
    assertEquals("p1", handoff());
  }

  @Test
  public void handoffWaitsForARunningRefresh() throws Exception {
    shadowOf(ctx).grantPermissions(PERMISSION);
    app.invoke("Migration", "stash", "old");
    assertEquals(true, app.call("Migration", "beginRefresh").getValue());
    PromiseImpl p = app.call("Migration", "handoff", "com.example.messenger");
    // 300 ms with the refresh still open must leave the handoff unsettled.
    Thread.sleep(300);
    assertFalse(p.isSettled());
    app.invoke("Migration", "endRefresh", "new");
    assertTrue(p.await(5000));
    assertEquals("new", p.getValue());
  }

  @Test
  public void opensAppsAndSettings() {
    assertEquals(false, app.call("Migration", "openApp", "no.such.app").getValue());
    assertEquals(true, app.call("Migration", "openApp", ctx.getPackageName()).getValue());
    // Opening an installed app resolves true, and the launch intent carries
    // FLAG_ACTIVITY_NEW_TASK.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(ctx).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    app.invoke("Migration", "openAppSettings", "other.app");
    // The settings intent's data is the package: URI of the named app.
    assertEquals("package:other.app", shadowOf(ctx).getNextStartedActivity().getDataString());
  }
}
