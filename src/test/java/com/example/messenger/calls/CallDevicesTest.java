/*
 * Exercises the CallDevices module and the RoundedVideoView view manager against Robolectric's
 * shadow audio and display managers, with WebRTC tracks registered on the WebRTC module. The audio
 * test lists inputs and outputs, each with a kind label and a current id, and selects devices by
 * id. The presentation test adds and removes an external display and follows the CallDisplays
 * event count. It shows a track on that display only once both a display and an activity exist.
 * The view test switches a view between tracks through its pcId and trackId props and counts the
 * frames its renderer draws.
 */
package com.example.messenger.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.example.messenger.AppHost;
import com.example.messenger.MainActivity;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.oney.WebRTCModule.WebRTCModule;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDisplayManager;
import org.webrtc.VideoTrack;

import unnamed.RoundedVideoView;
import unnamed.ThemedContext;

@RunWith(RobolectricTestRunner.class)
public class CallDevicesTest {
  private AppHost host;
  private WebRTCModule webrtc;

  @Before
  public void setUp() {
    host = AppHost.start();
    webrtc = host.host.getModule(WebRTCModule.class);
  }

  /**
   * Display counts come from the latest CallDisplays event, which display changes emit once the
   * looper has idled.
   */
  private ReadableMap displays() {
    return (ReadableMap) host.lastEvent("CallDisplays");
  }

  @Test
  public void audioInputsAndOutputsAreListedAndSelected() {
    AudioManager audio = host.app.getSystemService(AudioManager.class);
    AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
    AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
    // Two input devices are offered but only the wired one is listed below, so the speaker type
    // does not count as an input.
    shadowOf(audio).setInputDevices(List.of(mic, speaker));
    shadowOf(audio).setAvailableCommunicationDevices(List.of(speaker));

    ReadableMap in = (ReadableMap) host.call("CallDevices", "inputs").getValue();
    ReadableArray inputs = in.getArray("inputs");
    assertEquals(1, inputs.size());
    assertEquals("wired", inputs.getMap(0).getString("kind"));
    // current stays -1 until an input has been chosen.
    assertEquals(-1, in.getInt("current"));
    // Device ids cross the bridge as doubles, as JavaScript numbers do.
    assertEquals(true, host.call("CallDevices", "setInput", (double) mic.getId()).getValue());
    assertEquals(mic.getId(), ((ReadableMap) host.call("CallDevices", "inputs").getValue()).getInt("current"));

    assertEquals(true, host.call("CallDevices", "setOutput", (double) speaker.getId()).getValue());
    ReadableMap out = (ReadableMap) host.call("CallDevices", "outputs").getValue();
    assertEquals("speaker", out.getArray("outputs").getMap(0).getString("kind"));
    assertEquals(speaker.getId(), out.getInt("current"));
    // An id that is not among the communication devices resolves false rather than rejecting.
    assertEquals(false, host.call("CallDevices", "setOutput", 12345.0).getValue());
  }

  @Test
  public void callVideoIsPresentedOnAnExternalDisplay() {
    // present rejects with no_display while there is no external display, and later with
    // no_activity while a display exists but no activity is running.
    assertEquals("no_display", host.call("CallDevices", "present", 3.0, "v1").getCode());
    int id = ShadowDisplayManager.addDisplay("w1920dp-h1080dp", 2 /* Display.TYPE_EXTERNAL */);
    // Idling runs the display listener, which emits CallDisplays with the new count.
    AppHost.idle();
    assertEquals(1, displays().getInt("count"));
    assertEquals(1, ((ReadableMap) host.call("CallDevices", "externalDisplays").getValue()).getInt("count"));
    assertEquals("no_activity", host.call("CallDevices", "present", 3.0, "v1").getCode());

    Robolectric.buildActivity(MainActivity.class).setup();
    VideoTrack track = new VideoTrack("v1");
    // The track is registered under peer connection 3, matching the 3.0 and v1 that present
    // receives.
    webrtc.addTrack(3, track);
    PromiseImpl shown = host.call("CallDevices", "present", 3.0, "v1");
    assertFalse(shown.isRejected());
    CallDevicesModule devices = host.host.getModule(CallDevicesModule.class);
    // A single delivered frame reaching the presentation's renderer shows that the renderer is
    // attached to the track.
    track.deliverFrame(null);
    assertEquals(1, devices.presentation.renderer.getFramesRendered());
    assertTrue(devices.presentation.isShowing());

    // The dialog is kept in a local so it can still be checked after stopPresentation; the frame
    // count staying at 1 shows its renderer was detached.
    unnamed.PresentationDialog dialog = devices.presentation;
    host.invoke("CallDevices", "stopPresentation");
    assertFalse(dialog.isShowing());
    track.deliverFrame(null);
    assertEquals(1, dialog.renderer.getFramesRendered());

    host.invoke("CallDevices", "openCastSettings");
    // openCastSettings starts the system cast settings activity from the application context.
    assertEquals("android.settings.CAST_SETTINGS", shadowOf(host.app).getNextStartedActivity().getAction());
    ShadowDisplayManager.removeDisplay(id);
    AppHost.idle();
    assertEquals(0, displays().getInt("count"));
  }

  @Test
  public void roundedVideoViewFollowsItsTrackProps() {
    VideoTrack first = new VideoTrack("a");
    VideoTrack second = new VideoTrack("b");
    webrtc.addTrack(2, first);
    // Track b is registered under -1, and the view reaches it below when pcId is null.
    webrtc.addTrack(-1, second);
    @SuppressWarnings("unchecked")
    ViewManager<RoundedVideoView, ?> manager = (ViewManager<RoundedVideoView, ?>) host.host.getViewManager("RoundedVideoView");
    RoundedVideoView view = manager.createView(new ThemedContext(host.host.getCurrentReactContext(), host.app));
    manager.updateProperty(view, "pcId", 2.0);
    manager.updateProperty(view, "trackId", "a");
    first.deliverFrame(null);
    assertEquals(1, view.renderer.getFramesRendered());

    // After the switch, frames on the first track no longer count and the frame on the second
    // track does, so the total goes from 1 to 2.
    manager.updateProperty(view, "pcId", null);
    manager.updateProperty(view, "trackId", "b");
    first.deliverFrame(null);
    second.deliverFrame(null);
    assertEquals(2, view.renderer.getFramesRendered());
  }
}
