/*
 * Robolectric tests that call native modules by name through AppHost and check the promise each
 * call returns or the Android state it leaves behind. The modules cover biometric prompts, a
 * date-then-time picker, crash files and logcat, the soft keyboard, screen snapshots, and window
 * flags and bar appearance. setUp starts a new host before every test. activity() launches a
 * MainActivity, and tests often ignore its return value because the modules find it themselves.
 * Calls made before any activity exists test the no-activity answers, so the order of steps inside
 * a test matters.
 */
package com.example.messenger.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.messenger.AppHost;
import com.example.messenger.MainActivity;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
  private AppHost host;

  @Before
  public void setUp() {
    host = AppHost.start();
  }

  private MainActivity activity() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /**
   * Waits up to 10 000 ms for the promise to settle and fails the test otherwise. It then returns
   * the error code when the promise is rejected and the resolved value when it is not, so callers
   * can compare either one with assertEquals.
   */
  private static Object await(PromiseImpl p) throws Exception {
    assertTrue(p.await(10_000));
    return p.isRejected() ? p.getCode() : p.getValue();
  }

  @Test
  public void biometricAvailabilityAndPromptResults() {
    ShadowBiometricManager bm =
        Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
    bm.setCanAuthenticate(false);
    assertEquals(false, host.call("Biometric", "canUse").getValue());
    // When authentication is not possible, authenticate settles with false instead of rejecting.
    assertEquals(false, host.call("Biometric", "authenticate", "T", "S").getValue());
    bm.setCanAuthenticate(true);
    assertEquals(true, host.call("Biometric", "canUse").getValue());
    // Available, but no activity.
    assertEquals(false, host.call("Biometric", "authenticate", "T", "S").getValue());

    // Once an activity exists, the prompt stays pending until the shadow reports success and the
    // main looper is idled.
    activity();
    PromiseImpl ok = host.call("Biometric", "authenticate", "T", "S");
    assertFalse(ok.isSettled());
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    AppHost.idle();
    assertEquals(true, ok.getValue());

    PromiseImpl cancelled = host.call("Biometric", "authenticate", "T", "S");
    // invoke sends cancel without a promise of its own; after idling, the pending prompt resolves
    // false instead of staying open.
    host.invoke("Biometric", "cancel");
    AppHost.idle();
    assertEquals(false, cancelled.getValue());
  }

  @Test
  public void pickerResolvesMinuteAndCancelResolvesNull() {
    // With no activity the picker rejects with code no_activity, which is why this call comes
    // before activity().
    assertEquals("no_activity", host.call("DateTimePicker", "pick", 0.0, 0.0, true).getCode());
    activity();
    Calendar start = Calendar.getInstance();
    // start carries 42 seconds and whatever milliseconds getInstance gave, while want is cleared
    // before it is set. The expected 14:37 on the picked day, with seconds and milliseconds at
    // zero, therefore shows that only the chosen date and time survive.
    start.set(2030, Calendar.MARCH, 3, 9, 15, 42);
    PromiseImpl p = host.call("DateTimePicker", "pick", (double) start.getTimeInMillis(), 0.0, true);
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    date.updateDate(2030, Calendar.APRIL, 5);
    date.onClick(date, DialogInterface.BUTTON_POSITIVE);
    TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
    time.updateTime(14, 37);
    time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    Calendar want = Calendar.getInstance();
    want.clear();
    want.set(2030, Calendar.APRIL, 5, 14, 37, 0);
    assertEquals((double) want.getTimeInMillis(), p.getValue());

    PromiseImpl cancelled = host.call("DateTimePicker", "pick", 0.0, 0.0, false);
    // Cancelling the first dialog settles the promise with null instead of rejecting it.
    ShadowDialog.getLatestDialog().cancel();
    AppHost.idle();
    assertTrue(cancelled.isSettled());
    assertNull(cancelled.getValue());
  }

  @Test
  public void crashesListNewestFirstWithVersionsAndClearOnlyTheirOwn() throws Exception {
    // Three files in filesDir/crashes get modification times of 1 000 000, 2 000 000 and 3 000 000
    // ms (old, bare, recent). keep.txt sits one level up, outside the folder.
    File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crashes");
    dir.mkdirs();
    File old = new File(dir, "crash_1.0(7).txt");
    File recent = new File(dir, "anr_2.1(40).log");
    File bare = new File(dir, "plain");
    Files.write(old.toPath(), "old trace".getBytes(StandardCharsets.UTF_8));
    Files.write(recent.toPath(), "new trace".getBytes(StandardCharsets.UTF_8));
    Files.write(bare.toPath(), "x".getBytes(StandardCharsets.UTF_8));
    old.setLastModified(1_000_000L);
    bare.setLastModified(2_000_000L);
    recent.setLastModified(3_000_000L);
    File outside = new File(dir.getParentFile(), "keep.txt");
    Files.write(outside.toPath(), new byte[1]);

    // pendingCrashes lists the three files newest first: recent, bare, then old. Each entry holds
    // the file name, its contents as text and a version read from the name. crash_1.0(7).txt gives
    // 1.0 (7), and plain, which lacks the pattern, gives an empty string.
    ReadableArray list = (ReadableArray) await(host.call("DebugLog", "pendingCrashes"));
    assertEquals(3, list.size());
    ReadableMap first = list.getMap(0);
    assertEquals("anr_2.1(40).log", first.getString("name"));
    assertEquals("2.1 (40)", first.getString("version"));
    assertEquals("new trace", first.getString("text"));
    assertEquals("", list.getMap(1).getString("version"));
    assertEquals("1.0 (7)", list.getMap(2).getString("version"));

    // Only named files inside the folder are deleted: ../keep.txt survives, and recent survives
    // because it is not named. The assertions run without awaiting the promise.
    host.call("DebugLog", "clearCrashes", JavaOnlyArray.of("crash_1.0(7).txt", "../keep.txt"));
    assertFalse(old.exists());
    assertTrue(outside.exists());
    assertTrue(recent.exists());

    assertEquals("logcat", await(host.call("DebugLog", "readLogcat", 100.0)));
  }

  @Test
  public void keyboardSnapshotAndSystemBars() throws Exception {
    MainActivity a = activity();
    EditText input = new EditText(a);
    a.setContentView(input);
    // Focus is set through the shadow so that Keyboard.show has a focused view to open the soft
    // input for.
    shadowOf(a).setCurrentFocus(input);
    host.invoke("Keyboard", "show");
    assertTrue(shadowOf(a.getSystemService(InputMethodManager.class)).isSoftInputVisible());

    ReadableMap snap = (ReadableMap) await(host.call("ScreenSnapshot", "capture", 24.0));
    File sharp = new File(snap.getString("sharp").substring("file://".length()));
    File blurred = new File(snap.getString("blurred").substring("file://".length()));
    assertTrue(sharp.length() > 0 && blurred.length() > 0);
    assertEquals(a.getWindow().getDecorView().getWidth(), snap.getInt("width"));
    ReadableMap back = (ReadableMap) await(host.call("ScreenSnapshot", "captureSharp"));
    assertTrue(back.getString("uri").contains("/snap/back.jpg?"));
    // A later capture deletes the earlier sharp file, while back.jpg stays in the same folder.
    ReadableMap again = (ReadableMap) await(host.call("ScreenSnapshot", "capture", 8.0));
    assertFalse(sharp.exists());
    assertTrue(new File(sharp.getParentFile(), "back.jpg").exists());

    host.invoke("SystemBars", "setSecure", true);
    assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    host.invoke("SystemBars", "setSecure", false);
    assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    // Dark content (icons) is the light-navigation-bars appearance.
    int light = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
    host.invoke("SystemBars", "setNavigationBar", true);
    assertEquals(light, a.getWindow().getInsetsController().getSystemBarsAppearance() & light);
    host.invoke("SystemBars", "setNavigationBar", false);
    assertEquals(0, a.getWindow().getInsetsController().getSystemBarsAppearance() & light);
  }
}
