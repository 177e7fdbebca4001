/*
 * A React Native module named "CallDevices" that lists and selects call audio inputs and outputs,
 * and mirrors a call's video track onto an external presentation display. kind() sorts each
 * AudioDeviceInfo type into a short string, which is used both in the JS payloads and in the keys
 * that merge duplicate devices. present() checks the display, activity and track on the calling
 * thread, then hands them to the UI thread, where dialogs must be shown. The shared presentation
 * and presentedTrack fields are set together by presentNow and cleared together by stopPresenting.
 * preferredInputId remembers the last successful setInput() so that inputs() can report it.
 */
package com.example.messenger.calls;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.view.Display;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.oney.WebRTCModule.WebRTCModule;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

import unnamed.ArrayIterator;
import unnamed.AudioSessionHelper;
import unnamed.CallDevicesTask;
import unnamed.CallDisplayListener;
import unnamed.CallRecorder;
import unnamed.ListUtils;
import unnamed.MultiTaskRunnable;
import unnamed.PresentationDialog;

public final class CallDevicesModule extends ReactContextBaseJavaModule {

  /**
   * The React context serves as the source of system services, the current activity, other native
   * modules and device events.
   */
  public final ReactApplicationContext ctx;

  /**
   * This is null until setInput() matches a device, and it becomes null again when a later id is
   * not found; inputs() reports null as -1.
   */
  private Integer preferredInputId;

  /**
   * This is non-null only while a presentation dialog exists, and stopPresenting uses it as the
   * sign that there is something to tear down.
   */
  public PresentationDialog presentation;

  /**
   * This may stay null while a presentation is showing if no video track was resolved;
   * stopPresenting detaches the dialog's renderer from it.
   */
  private VideoTrack presentedTrack;

  /**
   * The same listener instance is both registered and unregistered, so it must not be replaced
   * after construction.
   */
  private final CallDisplayListener displayListener;

  public CallDevicesModule(ReactApplicationContext ctx) {
    super(ctx);
    this.ctx = ctx;
    this.displayListener = new CallDisplayListener(this);
    UiThreadUtil.runOnUiThread(new CallDevicesTask(this, 1));
  }

  @Override
  public String getName() {
    return "CallDevices";
  }

  /** Есть ли подключённый внешний экран. */
  @ReactMethod
  public final void externalDisplays(Promise promise) {
    promise.getClass();
    // Only the first presentation display is reported. With no external display the result is
    // {count: 0, name: ""}, and a display with a null name also reports "".
    Display[] displays = this.presentationDisplays();
    WritableMap r = Arguments.createMap();
    r.putInt("count", displays.length);
    Display first = displays.length == 0 ? null : displays[0];
    String name = first != null ? first.getName() : null;
    r.putString("name", name != null ? name : "");
    promise.resolve(r);
  }

  /** Выводит видеотрек звонка на подключённый экран. */
  @ReactMethod
  public final void present(int pc, String trackId, Promise promise) {
    promise.getClass();
    Display[] displays = this.presentationDisplays();
    Display display = displays.length == 0 ? null : displays[0];
    // Without a display or a foreground activity the promise is rejected at once, and nothing
    // already being presented is touched.
    if (display == null) { promise.reject("no_display", "Экран не подключён"); return; }
    Activity activity = this.ctx.getCurrentActivity();
    if (activity == null) { promise.reject("no_activity", "Нет активности"); return; }
    VideoTrack track = null;
    // A null trackId, an unknown id, or a track that is not video all leave track as null, so the
    // dialog is shown without a video sink instead of the call being rejected.
    if (trackId != null) {
      Object module = this.ctx.getNativeModule(WebRTCModule.class);
      MediaStreamTrack t = module != null
          ? ((WebRTCModule) module).getTrack(pc, trackId) : null;
      track = t instanceof VideoTrack ? (VideoTrack) t : null;
    }
    // The promise is passed along and is not settled here; presentNow resolves or rejects it.
    UiThreadUtil.runOnUiThread(new MultiTaskRunnable(this, activity, display, track, promise));
  }

  @ReactMethod
  public final void stopPresentation() {
    UiThreadUtil.runOnUiThread(new CallDevicesTask(this, 2));
  }

  /**
   * React Native's NativeEventEmitter calls this and removeListeners; neither keeps any state.
   */
  @ReactMethod
  public final void addListener(String eventName) {
    eventName.getClass();
  }

  @ReactMethod
  public final void removeListeners(int count) {
  }

  /**
   * Builds the same count/name payload as externalDisplays() but sends it as a CallDisplays device
   * event, because no promise is involved.
   */
  public final void emitDisplays() {
    Display[] p = this.presentationDisplays();
    WritableMap it = Arguments.createMap();
    it.putInt("count", p.length);
    Display first = p.length == 0 ? null : p[0];
    String name = first != null ? first.getName() : null;
    it.putString("name", name != null ? name : "");
    this.ctx.emitDeviceEvent("CallDisplays", it);
  }

  /**
   * Does nothing when no presentation exists. The sink is removed before the renderer is released
   * so that the track stops feeding it. The fields are cleared before dismiss(), so a second call
   * returns early, and a failing dismiss() is swallowed so that the renderer release and the
   * audio-session reset still run.
   */
  public final void stopPresenting() {
    PresentationDialog p = this.presentation;
    if (p == null) return;
    try {
      VideoTrack track = this.presentedTrack;
      if (track != null) { track.removeSink(p.renderer); }
    } catch (Exception ignored) {}
    this.presentedTrack = null;
    this.presentation = null;
    try { p.dismiss(); } catch (Exception ignored) {}
    p.renderer.release();
    // Sets the session back to inactive, undoing the true that presentNow set.
    AudioSessionHelper.setSessionActive(CallRecorder.audioDeviceModule, false);
  }

  /** Устройства ввода (микрофоны). */
  @ReactMethod
  public final void inputs(Promise promise) {
    promise.getClass();
    // Speaker, earpiece and "other" devices are skipped. The rest are merged by kind plus product
    // name, and the first device with each key wins; for example, two "mic" entries named "ABC"
    // give the single key "micABC" and one list item. A null product name becomes "null" in the
    // key through string concatenation.
    AudioDeviceInfo[] devices = this.getAudio().getDevices(AudioManager.GET_DEVICES_INPUTS);
    WritableArray arr = Arguments.createArray();
    HashSet seen = new HashSet();
    ArrayIterator it = ListUtils.getIterator(devices);
    while (it.hasNext()) {
      AudioDeviceInfo d = (AudioDeviceInfo) it.next();
      String kind = this.kind(d.getType());
      // Динамик, трубку и прочие устройства среди микрофонов не показываем.
      if (kind.equals("speaker") || kind.equals("earpiece") || kind.equals("other")) continue;
      String key = kind + d.getProductName();
      if (seen.add(key)) arr.pushMap(this.deviceMap(d));
    }
    WritableMap r = Arguments.createMap();
    r.putArray("inputs", arr);
    Integer cur = this.preferredInputId;
    // "current" is the stored preference, which is not checked against the list just built.
    r.putInt("current", cur != null ? cur : -1);
    promise.resolve(r);
  }

  /**
   * Matches the id against the current input devices. A missing id stores null and still passes
   * null to the audio device module if one exists. The promise resolves true when a device was
   * found or when id is -1, the value inputs() uses for "no preference"; for example, an id of 7
   * that is not present resolves false. When CallRecorder has no audio device module, the
   * preference is recorded but not applied.
   */
  @ReactMethod
  public final void setInput(int id, Promise promise) {
    promise.getClass();
    AudioDeviceInfo[] devices =
        this.getAudio().getDevices(AudioManager.GET_DEVICES_INPUTS);
    AudioDeviceInfo sel = null;
    for (AudioDeviceInfo d : devices) {
      if (d.getId() == id) { sel = d; break; }
    }
    JavaAudioDeviceModule adm = CallRecorder.audioDeviceModule;
    if (adm != null) adm.setPreferredInputDevice(sel);
    this.preferredInputId = sel != null ? sel.getId() : null;
    promise.resolve(sel != null || id == -1);
  }

  /** Открывает системные настройки трансляции экрана. */
  @ReactMethod
  public final void openCastSettings() {
    // Tries the three settings actions in order and stops at the first one that starts without
    // throwing. Without an activity it starts from the application context with
    // FLAG_ACTIVITY_NEW_TASK, which Android requires outside an activity. If all three fail, the
    // call ends silently.
    Activity activity = this.ctx.getCurrentActivity();
    // Перебираем экраны беспроводной трансляции — какой сработает.
    Intent[] variants = {
        new Intent("android.settings.CAST_SETTINGS"),
        new Intent("android.settings.WIFI_DISPLAY_SETTINGS"),
        new Intent("android.settings.WIRELESS_SETTINGS")
    };
    Iterator<Intent> it = ListUtils.listOf(variants).iterator();
    while (true) {
      if (!it.hasNext()) break;
      Intent i = it.next();
      try {
        if (activity != null) { activity.startActivity(i); break; }
        this.ctx.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        break;
      } catch (Exception ignored) {}
    }
  }

  /**
   * On API 31 and later, communication devices are merged by kind alone, except bluetooth and usb,
   * which also key on the product name. Builtin speaker and speaker-safe therefore both give
   * "speaker" and appear once, while two bluetooth headsets with different names both appear.
   * Earlier versions cannot pick devices, so they offer fixed entries, -1 for the earpiece and -2
   * for the speaker, and "current" comes from the speakerphone state.
   */
  @ReactMethod
  public final void outputs(Promise promise) {
    promise.getClass();
    WritableArray arr = Arguments.createArray();
    int current = -1;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      HashSet seen = new HashSet();
      List<AudioDeviceInfo> devices = this.getAudio().getAvailableCommunicationDevices();
      for (AudioDeviceInfo d : devices) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.kind(d.getType()));
        boolean keyedByProduct = Intrinsics.areEqual(this.kind(d.getType()), "bluetooth")
            || Intrinsics.areEqual(this.kind(d.getType()), "usb");
        sb.append(keyedByProduct ? d.getProductName() : "");
        String key = sb.toString();
        if (seen.add(key)) arr.pushMap(this.deviceMap(d));
      }
      AudioDeviceInfo cur = this.getAudio().getCommunicationDevice();
      current = cur != null ? cur.getId() : current;
    } else {
      WritableMap earpiece = Arguments.createMap();
      earpiece.putInt("id", -1);
      earpiece.putString("kind", "earpiece");
      earpiece.putString("name", "");
      arr.pushMap(earpiece);
      WritableMap speaker = Arguments.createMap();
      speaker.putInt("id", -2);
      speaker.putString("kind", "speaker");
      speaker.putString("name", "");
      arr.pushMap(speaker);
      boolean isSpeakerphoneOn = this.getAudio().isSpeakerphoneOn();
      current = isSpeakerphoneOn ? -2 : -1;
    }
    WritableMap r = Arguments.createMap();
    r.putArray("outputs", arr);
    r.putInt("current", current);
    promise.resolve(r);
  }

  /**
   * On API 31 and later the id must be among the available communication devices; otherwise the
   * result is false, and a found device yields setCommunicationDevice's own result. Before API 31,
   * -2 turns the speakerphone on, any other id turns it off, and the result is always true.
   */
  @ReactMethod
  public final void setOutput(int id, Promise promise) {
    promise.getClass();
    boolean ok;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      Iterable devices =
          this.getAudio().getAvailableCommunicationDevices();
      Iterator it = devices.iterator();
      AudioDeviceInfo target;
      while (true) {
        if (!it.hasNext()) { target = null; break; }
        Object element = it.next();
        if (((AudioDeviceInfo) element).getId() == id) { target = (AudioDeviceInfo) element; break; }
      }
      boolean setOk = false;
      if (target != null) {
        boolean r = this.getAudio().setCommunicationDevice(target);
        setOk = r;
      }
      ok = setOk;
    } else {
      this.getAudio().setSpeakerphoneOn(id == -2);
      ok = true;
    }
    promise.resolve(Boolean.valueOf(ok));
  }

  /**
   * "audio" and "display" are the Context service names; getClass() throws if the service comes
   * back null.
   */
  private final AudioManager getAudio() {
    Object obj = this.ctx.getSystemService("audio");
    obj.getClass();
    return (AudioManager) obj;
  }

  private final DisplayManager getDisplays() {
    Object obj = this.ctx.getSystemService("display");
    obj.getClass();
    return (DisplayManager) obj;
  }

  /**
   * The presentation category limits the result to displays suitable for a second screen; the
   * array is empty when none is connected.
   */
  private final Display[] presentationDisplays() {
    Display[] result = this.getDisplays().getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
    return result;
  }

  /**
   * These kind strings go to JS and into dedupe keys. Unlisted types become "other", which
   * inputs() hides. BLE headsets and speakers count as bluetooth only on API 31 and later.
   */
  private final String kind(int type) {
    switch (type) {
      case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE: return "earpiece";
      case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER: return "speaker";
      case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
      case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP: return "bluetooth";
      case AudioDeviceInfo.TYPE_WIRED_HEADSET:
      case AudioDeviceInfo.TYPE_WIRED_HEADPHONES: return "wired";
      case AudioDeviceInfo.TYPE_USB_DEVICE:
      case AudioDeviceInfo.TYPE_USB_HEADSET: return "usb";
      case AudioDeviceInfo.TYPE_BUILTIN_MIC: return "mic";
      // Because speaker-safe maps to "speaker", outputs() merges it with the builtin speaker.
      case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE: return "speaker";
      case AudioDeviceInfo.TYPE_BLE_HEADSET:
      case AudioDeviceInfo.TYPE_BLE_SPEAKER: return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? "bluetooth" : "other";
      default: return "other";
    }
  }

  /**
   * A null product name is sent to JS as "".
   */
  private final WritableMap deviceMap(AudioDeviceInfo d) {
    WritableMap map = Arguments.createMap();
    map.putInt("id", d.getId());
    map.putString("kind", this.kind(d.getType()));
    CharSequence productName = d.getProductName();
    map.putString("name", productName != null ? productName.toString() : "");
    return map;
  }

  @Override
  public void invalidate() {
    UiThreadUtil.runOnUiThread(new CallDevicesTask(this, 0));
    super.invalidate();
  }

  /**
   * These static entry points take the module explicitly and only delegate to the private helpers
   * below. Teardown unregisters the display listener before stopping any presentation.
   */
  public static void teardownModule(CallDevicesModule own) {
    unregisterDisplayListener(own);
  }

  private static final void unregisterDisplayListener(CallDevicesModule own) {
    own.getDisplays().unregisterDisplayListener(own.displayListener);
    own.stopPresenting();
  }

  public static void registerListener(CallDevicesModule own) {
    registerDisplayListener(own);
  }

  private static final void registerDisplayListener(CallDevicesModule own) {
    own.getDisplays().registerDisplayListener(own.displayListener, null);
  }

  public static void presentOnDisplay(CallDevicesModule own, Activity activity, Display display, VideoTrack track, Promise promise) {
    presentNow(own, activity, display, track, promise);
  }

  /**
   * Any earlier presentation is stopped first, so at most one dialog exists at a time. Every
   * exception tears down the partial state and rejects the promise with "present_failed", using
   * the exception message or the fallback text. On success the promise resolves with the display's
   * name.
   */
  private static final void presentNow(CallDevicesModule own, Activity activity, Display display, VideoTrack track, Promise promise) {
    try {
      own.stopPresenting();
      PresentationDialog p = new PresentationDialog(activity, display);
      // The fields are set before show() and addSink, so a failure in either is torn down below.
      own.presentation = p;
      own.presentedTrack = track;
      p.show();
      if (track != null) { track.addSink(p.renderer); }
      AudioSessionHelper.setSessionActive(CallRecorder.audioDeviceModule, true);
      WritableMap rm = Arguments.createMap();
      rm.putString("name", display.getName());
      promise.resolve(rm);
    } catch (Exception e) {
      own.stopPresenting();
      String message = e.getMessage();
      promise.reject("present_failed",
          message != null ? message : "Не удалось вывести на экран", e);
    }
  }

  public static void stopPresentingNow(CallDevicesModule own) {
    stopPresentationTask(own);
  }

  private static final void stopPresentationTask(CallDevicesModule own) {
    own.stopPresenting();
  }
}
