/*
 * Connects a React Native JavaScript layer to a native call recorder. It lists and test-starts
 * MediaCodec encoders, renders a debug snapshot, starts and stops recording, and swaps the local
 * video track and mute flags during a call. Probing, snapshots, start and stop each run on a new
 * thread and settle a Promise. A recorder failure is instead sent as a "CallRecorderStopped"
 * device event. State is shared through static fields on CallRecorder, which start writes and
 * resultMap reads. A main-looper handler posts the tick after a successful start, and both stop
 * and the failure path remove it first.
 */
package com.example.messenger.calls;

import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.oney.WebRTCModule.WebRTCModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

import unnamed.FileUtils;
import unnamed.PaneColors;
import unnamed.ArrayUtils;
import unnamed.RecordConfig;
import unnamed.EncoderInfo;
import unnamed.DelayedRouteRunnable;
import unnamed.EmptyListHolder;
import unnamed.ProbeTask;
import unnamed.RecordingInfo;
import unnamed.FragmentListUtil;
import unnamed.CallRecorder;
import unnamed.ListUtils;
import unnamed.CallRecorderCompanion;
import unnamed.TickRunnable;
import unnamed.LambdaDispatcher;
import unnamed.ArrayIterator;
import unnamed.AudioRecordState;
import unnamed.CallStartTask;

public final class CallRecorderModule extends ReactContextBaseJavaModule {
   // 150 MiB
   public static final long LOW_SPACE = 157286400L;
   public static final CallRecorderCompanion Companion = new CallRecorderCompanion();
   public final ReactApplicationContext ctx;
   /**
    * Bound to the main looper, so the tick runs on the main thread whichever worker thread posts
    * it.
    */
   public final Handler handler;
   /**
    * A single instance is kept so that removeCallbacks in stop and onRecorderFailure matches the
    * exact runnable that startOnWorker posted.
    */
   private final TickRunnable tick;

   /**
    * Writes a dispatcher holding this module into the static CallRecorder.listener, replacing
    * whatever an earlier module instance had installed there.
    */
   public CallRecorderModule(ReactApplicationContext ctx) {
      super(ctx);
      this.ctx = ctx;
      this.handler = new Handler(Looper.getMainLooper());
      this.tick = new TickRunnable(this);
      CallRecorder.listener = new LambdaDispatcher(1, this);
   }

   @Override
   public String getName() {
      // The name JavaScript uses to reach this module through NativeModules.
      return "CallRecorder";
   }

   /**
    * Left empty on purpose: React Native's NativeEventEmitter calls addListener and
    * removeListeners on a native module, and events are emitted through emitDeviceEvent whether or
    * not listeners are counted.
    */
   @ReactMethod
   public final void addListener(String eventName) {
   }

   @ReactMethod
   public final void removeListeners(int count) {
   }

   /**
    * Builds one side's display data from a map with "colors", "name" and "avatar". A null side
    * gives both default colors, an empty name and a null avatar. For each of the two colors, a
    * missing array or entry uses "#665FFF". An index past the array's end or an unparseable string
    * throws, and the catch keeps the preset value. For example, ["#FF0000"] yields red at index 0
    * and the fallback at index 1.
    */
   private static PaneColors configSide(ReadableMap side) {
      ReadableArray colorArray = side != null ? side.getArray("colors") : null;
      int[] colors = new int[2];
      for (int i = 0; i < 2; i++) {
         // fallback is the value of #665FFF
         int color = -10067969;
         try {
            String value = colorArray != null ? colorArray.getString(i) : null;
            if (value == null) {
               value = "#665FFF";
            }
            color = Color.parseColor(value);
         } catch (Exception e) {
         }
         colors[i] = color;
      }
      String name = side != null ? side.getString("name") : null;
      if (name == null) {
         name = "";
      }
      // The avatar is read only when the key exists and is not JSON null; otherwise it stays null.
      String avatar = side != null && side.hasKey("avatar") && !side.isNull("avatar") ? side.getString("avatar") : null;
      return new PaneColors(name, avatar, colors);
   }

   /**
    * Returns null unless both "peer" and "me" are present. debugFrameOnWorker turns that null into
    * an error, while startOnWorker passes it straight to CallRecorder.start. A missing resolution
    * defaults to 1080.
    */
   private final RecordConfig config(ReadableMap map) {
      if (!map.hasKey("peer") || !map.hasKey("me")) {
         return null;
      }
      int res = map.hasKey("resolution") ? map.getInt("resolution") : 1080;
      // encoder: MediaCodec name, empty when not given
      String encoder = "";
      if (map.hasKey("encoder") && !map.isNull("encoder")) {
          String e = map.getString("encoder");
          if (e != null) encoder = e;
      }
      return new RecordConfig(res, configSide(map.getMap("peer")), configSide(map.getMap("me")), encoder);
   }

   @ReactMethod
   public final void probeEncoders(Promise promise) {
      // Runs on a fresh thread, which then settles the promise.
      new Thread(new ProbeTask(9, promise)).start();
   }

   @ReactMethod
   public final void debugFrame(ReadableMap configMap, double micLevel, boolean localMuted, Promise promise) {
      // Keeps snapshot rendering off the bridge thread; the lambda settles the promise from the
      // worker.
      new Thread(() -> debugFrameOnWorker(promise, this, configMap, micLevel, localMuted)).start();
   }

   /**
    * Runs synchronously on the calling thread. Each encoder gets one entry per
    * CallRecorder.VIDEO_MIMES type it supports, matched case-insensitively. A codec supporting two
    * video types therefore appears twice, once per mime.
    */
   @ReactMethod
   public final void listVideoEncoders(Promise promise) {
      WritableArray arr = Arguments.createArray();
      ArrayList<EncoderInfo> encoders = new ArrayList<>();
      ArrayIterator codecIterator = ListUtils.arrayIterator(new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos());
      while (codecIterator.hasNext()) {
         MediaCodecInfo info = (MediaCodecInfo) codecIterator.next();
         if (!info.isEncoder()) {
            continue;
         }
         for (String mime : CallRecorder.VIDEO_MIMES) {
            String[] supportedTypes = info.getSupportedTypes();
            for (String type : supportedTypes) {
               if (!StringsKt.equals(type, mime, true)) {
                  continue;
               }
               MediaCodecInfo.CodecCapabilities caps = null;
               try {
                  caps = info.getCapabilitiesForType(mime);
               } catch (Exception e) {
               }
               boolean hardware;
               // MediaCodecInfo.isHardwareAccelerated exists only from API 29. Below that,
               // hardware is guessed from the codec name.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                  hardware = info.isHardwareAccelerated();
               } else {
                  // software codecs of the platform
                  hardware = !StringsKt.startsWith(info.getName(), "OMX.google.", false)
                        && !StringsKt.startsWith(info.getName(), "c2.android.", false);
               }
               MediaCodecInfo.VideoCapabilities videoCaps = null;
               if (caps != null) {
                  videoCaps = caps.getVideoCapabilities();
               }
               // Color formats are mapped to names, deduplicated and sorted. The list is empty
               // when capabilities cannot be read.
               List colors;
               if (caps != null && caps.colorFormats != null) {
                  ArrayList colorNames = new ArrayList<>(caps.colorFormats.length);
                  for (int colorFormat : caps.colorFormats) {
                     colorNames.add(CallRecorder.colorFormatName(colorFormat));
                  }
                  colors = FragmentListUtil.sorted(FragmentListUtil.distinct(colorNames));
               } else {
                  colors = EmptyListHolder.EMPTY;
               }
               String name = info.getName();
               // Without video capabilities, both maximums are reported as 0.
               int maxWidth = 0;
               if (videoCaps != null) {
                  Range<Integer> widths = videoCaps.getSupportedWidths();
                  if (widths != null && widths.getUpper() != null) {
                     maxWidth = widths.getUpper();
                  }
               }
               int maxHeight = 0;
               if (videoCaps != null) {
                  Range<Integer> heights = videoCaps.getSupportedHeights();
                  if (heights != null && heights.getUpper() != null) {
                     maxHeight = heights.getUpper();
                  }
               }
               encoders.add(new EncoderInfo(name, mime, hardware, maxWidth, maxHeight, colors));
               // Stops scanning supported types once this mime has matched, so duplicate type
               // strings add no second entry. The outer loop then moves to the next mime.
               break;
            }
         }
      }

      for (EncoderInfo encoder : encoders) {
         WritableMap item = Arguments.createMap();
         item.putString("name", encoder.name);
         item.putString("mime", encoder.mime);
         item.putBoolean("hardware", encoder.hardware);
         item.putInt("maxWidth", encoder.maxWidth);
         item.putInt("maxHeight", encoder.maxHeight);
         // The sorted names are sent as one string joined by ", ", for example "A, B".
         item.putString("colors", FragmentListUtil.joinToString(encoder.colors, ", ", null, null, null, 62));
         arr.pushMap(item);
      }

      promise.resolve(arr);
   }

   @ReactMethod
   public final void start(ReadableMap map, Promise promise) {
      // Track lookup and recorder start may block, so they run on a new thread.
      new Thread(new CallStartTask(this, map, promise, 3)).start();
   }

   @ReactMethod
   public final void stop(Promise promise) {
      // Pending tick posts are removed on the calling thread before the stop work is handed to a
      // worker thread.
      this.handler.removeCallbacks(this.tick);
      new Thread(new DelayedRouteRunnable(this, 11, promise)).start();
   }

   /**
    * Returns an empty map for null. The frame counts and videoError come from CallRecorder's
    * static fields, not from r, so they reflect the recorder's current state. Bytes and duration
    * go in as doubles because WritableMap has no long setter. videoError is added only when
    * lastError is non-null.
    */
   public final WritableMap resultMap(RecordingInfo r) {
      WritableMap map = Arguments.createMap();
      if (r != null) {
         Uri uri = r.uri;
         map.putString("uri", uri != null ? uri.toString() : null);
         map.putString("name", r.name);
         map.putDouble("bytes", r.bytes);
         map.putDouble("durationMs", r.durationMs);
         map.putBoolean("video", r.video);
         map.putInt("videoFrames", CallRecorder.videoFramesMuxed);
         map.putInt("videoFramesIn", CallRecorder.videoFramesEncoded);
         String videoError = CallRecorder.lastError;
         if (videoError != null) {
            map.putString("videoError", videoError);
         }
         map.putString("folder", r.folder);
      }
      return map;
   }

   @ReactMethod
   public final void setLocalTrack(String uri) {
      // A null uri, or a track that is not a VideoTrack, leaves track null, and that null is what
      // gets attached.
      VideoTrack track = null;
      if (uri != null) {
         WebRTCModule wm = this.ctx.getNativeModule(WebRTCModule.class);
         // −1 is the same peer-connection id startOnWorker uses to look up the local track.
         MediaStreamTrack found = wm != null ? wm.getTrack(-1, uri) : null;
         if (found instanceof VideoTrack) {
            track = (VideoTrack) found;
         }
      }

      // Calls made while not recording, or while recording audio only, change nothing.
      if (CallRecorder.recording && CallRecorder.requireVideo) {
         CallRecorder.videoSourceB.attach(track);
      }
   }

   @ReactMethod
   public final void setMuted(boolean on) {
      // Only sets the static flag; the recorder reads it on its own schedule.
      CallRecorder.localMuted = on;
   }

   @ReactMethod
   public final void setPeerMuted(boolean on) {
      CallRecorder.peerMuted = on;
   }

   /**
    * Returns Unit so it can serve as a Kotlin function value. The tick is removed before the
    * message is handed to a new thread, matching the order used in stop.
    */
   private static Unit onRecorderFailure(CallRecorderModule module, String message) {
      module.handler.removeCallbacks(module.tick);
      new Thread(new DelayedRouteRunnable(module, 12, message)).start();
      return Unit.INSTANCE;
   }

   /**
    * Stops the recorder and reports its partial result as a device event, not a promise, since no
    * JavaScript call is waiting. "reason" is fixed to "failed" and "message" carries the failure
    * text.
    */
   private static void emitFailed(CallRecorderModule module, String message) {
      RecordingInfo info = CallRecorder.INSTANCE.stop(module.ctx);
      WritableMap map = module.resultMap(info);
      map.putString("reason", "failed");
      map.putString("message", message);
      module.ctx.emitDeviceEvent("CallRecorderStopped", map);
   }

   /**
    * A config without peer or me throws inside the try and becomes a "debug_failed" rejection.
    * micLevel is narrowed from JavaScript's double to float.
    */
   private static void debugFrameOnWorker(Promise promise, CallRecorderModule module, ReadableMap configMap, double micLevel,
         boolean localMuted) {
      try {
         ReactApplicationContext context = module.ctx;
         RecordConfig config = module.config(configMap);
         if (config == null) {
            throw new IllegalArgumentException("нет peer/me");
         }
         promise.resolve(CallRecorder.saveSnapshot(context, config, (float) micLevel, localMuted));
      } catch (Exception e) {
         promise.reject("debug_failed", e.getMessage(), e);
      }
   }

   // Tries to configure and start every encoder once per supported mime type.
   private static void runEncoderProbe(Promise promise) {
      // Results are collected as one text line per attempt, "✓" for success or "✗" with the error,
      // then resolved as a string array.
      WritableArray arr = Arguments.createArray();
      ArrayList<String> lines = new ArrayList<>();
      ArrayList<MediaCodecInfo> encoders = new ArrayList<>();
      for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
         if (info.isEncoder()) {
            encoders.add(info);
         }
      }

      for (MediaCodecInfo info : encoders) {
         // AAC is tried first, then each video mime, so every encoder's lines follow that order.
         List<String> mimes = FragmentListUtil.plus(ListUtils.singletonList(MediaFormat.MIMETYPE_AUDIO_AAC), CallRecorder.VIDEO_MIMES);
         for (String mime : mimes) {
            String[] supportedTypes = info.getSupportedTypes();
            for (String type : supportedTypes) {
               if (!StringsKt.equals(type, mime, true)) {
                  continue;
               }
               MediaCodec codec;
               try {
                  codec = MediaCodec.createByCodecName(info.getName());
               } catch (Exception e) {
                  String name = info.getName();
                  String error = CallRecorder.describeError(e);
                  // When the codec cannot be created, nothing needs releasing, and break moves on
                  // to the next mime.
                  lines.add(AudioRecordState.builderOf("✗ ", name, " (", mime, "): не создался — ")
                        .append(error).toString());
                  break;
               }
               try {
                  MediaFormat format;
                  if (!Intrinsics.areEqual(mime, MediaFormat.MIMETYPE_AUDIO_AAC)) {
                     MediaCodecInfo.CodecCapabilities caps = null;
                     try {
                        caps = info.getCapabilitiesForType(mime);
                     } catch (Exception e) {
                     }
                     List colorFormats;
                     if (caps != null && caps.colorFormats != null) {
                        colorFormats = ArrayUtils.asList(caps.colorFormats);
                     } else {
                        colorFormats = EmptyListHolder.EMPTY;
                     }
                     // Picks the first supported format in the order Flexible, SemiPlanar, Planar.
                     // A codec listing only SemiPlanar and Planar gets SemiPlanar. A codec listing
                     // none still gets Flexible.
                     Integer chosen = null;
                     for (Object candidate : ListUtils.listOf(new Integer[]{
                           MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible,
                           MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                           MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar})) {
                        if (colorFormats.contains(((Number) candidate).intValue())) {
                           chosen = (Integer) candidate;
                           break;
                        }
                     }
                     int colorFormat = chosen != null ? chosen
                           : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
                     // Fixed probe format: 1280×720, 2.5 Mbit/s, 24 fps and a key frame every 2
                     // seconds.
                     format = MediaFormat.createVideoFormat(mime, 1280, 720);
                     format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                     format.setInteger(MediaFormat.KEY_BIT_RATE, 2500000);
                     format.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
                     format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
                  } else {
                     // Audio probe: 48 kHz mono AAC at 64 kbit/s.
                     format = MediaFormat.createAudioFormat(mime, 48000, 1);
                     format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
                  }
                  // Without CONFIGURE_FLAG_ENCODE the codec would be set up as a decoder.
                  codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                  // Starting and then stopping at once only checks that the codec accepts the
                  // format; no frames are fed.
                  codec.start();
                  codec.stop();
                  lines.add("✓ " + info.getName() + " (" + mime + ")");
               } catch (Exception e) {
                  MediaCodec.CodecException codecException = e instanceof MediaCodec.CodecException
                        ? (MediaCodec.CodecException) e : null;
                  String diagnosticInfo;
                  String suffix;
                  // CodecException may carry device-specific diagnostic text, which is appended
                  // after the described error.
                  if (codecException != null && (diagnosticInfo = codecException.getDiagnosticInfo()) != null) {
                     suffix = " " + diagnosticInfo;
                  } else {
                     suffix = "";
                  }
                  lines.add("✗ " + info.getName() + " (" + mime + "): " + CallRecorder.describeError(e) + suffix);
               } finally {
                  try {
                     // Release runs after both success and failure. Its own exceptions are
                     // swallowed so one bad codec does not abort the rest of the probe.
                     codec.release();
                  } catch (Exception e) {
                  }
               }
               // One attempt per encoder and mime, even if the type list repeats.
               break;
            }
         }
      }

      for (String line : lines) {
         arr.pushString(line);
      }
      promise.resolve(arr);
   }

   /**
    * The peer track needs a non-null "videoTrackId" plus "pcId"; the local track is looked up
    * under id −1. Tracks not found are passed as null. Absent "muted", "peerMuted" or "video" keys
    * count as false. The resolved map reports CallRecorder.requireVideo as it stands after start,
    * which can differ from the requested "video".
    */
   private static void startOnWorker(CallRecorderModule module, ReadableMap map, Promise promise) {
      try {
         WebRTCModule wm = module.ctx.getNativeModule(WebRTCModule.class);
         VideoTrack peerTrack = null;
         if (map.hasKey("videoTrackId") && !map.isNull("videoTrackId") && map.hasKey("pcId")) {
            MediaStreamTrack found = wm != null ? wm.getTrack(map.getInt("pcId"), map.getString("videoTrackId")) : null;
            if (found instanceof VideoTrack) {
               peerTrack = (VideoTrack) found;
            }
         }
         VideoTrack localTrack = null;
         if (map.hasKey("localTrackId") && !map.isNull("localTrackId")) {
            MediaStreamTrack found = wm != null ? wm.getTrack(-1, map.getString("localTrackId")) : null;
            if (found instanceof VideoTrack) {
               localTrack = (VideoTrack) found;
            }
         }
         // Mute flags are set before start so the recorder begins with the call's current state.
         CallRecorder.localMuted = map.hasKey("muted") && map.getBoolean("muted");
         CallRecorder.peerMuted = map.hasKey("peerMuted") && map.getBoolean("peerMuted");
         File file = CallRecorder.start(module.ctx, peerTrack, localTrack,
               map.hasKey("video") && map.getBoolean("video"), module.config(map));
         // The tick is posted only after start returns. If start throws, no tick is
         // scheduled.
         module.handler.post(module.tick);
         WritableMap result = Arguments.createMap();
         result.putBoolean("video", CallRecorder.requireVideo);
         // True when the file's extension is exactly "wav".
         result.putBoolean("wav", FileUtils.getExtension(file).equals("wav"));
         // The audio error string from the recorder, null when it has none.
         result.putString("reason", CallRecorder.audioError);
         result.putString("path", file.getPath());
         promise.resolve(result);
      } catch (Exception e) {
         String message = e.getMessage();
         // Falls back to a fixed message when the exception carries none, so the rejection always
         // has text.
         promise.reject("record_failed", message == null ? "Не удалось начать запись" : message, e);
      }
   }

   /**
    * Runs off the bridge thread and resolves with resultMap's output, or rejects as
    * "record_failed" with a fixed fallback message.
    */
   private static void stopOnWorker(CallRecorderModule module, Promise promise) {
      try {
         RecordingInfo info = CallRecorder.INSTANCE.stop(module.ctx);
         // When stop returns null, the promise resolves with null rather than a map.
         promise.resolve(info == null ? null : module.resultMap(info));
      } catch (Exception e) {
         String message = e.getMessage();
         promise.reject("record_failed", message == null ? "Не удалось сохранить запись" : message, e);
      }
   }

   /**
    * These public statics forward to the private workers, so code outside this class can call
    * them.
    */
   public static void callEmitFailed(CallRecorderModule module, String message) {
      emitFailed(module, message);
   }

   public static void callEncoderProbe(Promise promise) {
      runEncoderProbe(promise);
   }

   public static void callStart(CallRecorderModule module, ReadableMap map, Promise promise) {
      startOnWorker(module, map, promise);
   }

   public static Unit callRecorderFailure(CallRecorderModule module, String message) {
      return onRecorderFailure(module, message);
   }

   public static void callStop(CallRecorderModule module, Promise promise) {
      stopOnWorker(module, promise);
   }
}
