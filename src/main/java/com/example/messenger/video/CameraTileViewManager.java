/*
 * Exposes a camera preview to React Native as a native component: it creates CameraPreviewView
 * instances, passes JS props to view setters, declares six direct events and runs four commands.
 * Photo and video commands write files named by millisecond timestamp under the app cache's
 * media/camera folder. They hand results back through callback objects that get the view and
 * output file, and these run on the main executor. Recording state lives on the view's recording
 * field, so startVideo has no effect while a recording is open and stopVideo ends it by closing
 * that handle.
 */
package com.example.messenger.video;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import unnamed.CaptureMetadata;
import unnamed.ImageCaptureUseCase;
import unnamed.RecordingCallback;
import unnamed.ThemedContext;
import unnamed.FileOutputHelper;
import unnamed.CameraPreviewView;
import unnamed.PhotoOutputOptions;
import unnamed.RecordingOptions;
import unnamed.RecorderOutput;
import unnamed.ExecutorCallback;
import unnamed.MainExecutor;
import unnamed.ReactPropAnnotation;
import unnamed.VideoRecorder;
import unnamed.VideoCaptureUseCase;

public final class CameraTileViewManager extends SimpleViewManager<CameraPreviewView> {

    @Override
    public String getName() {
        // JS looks the component up by this name, so it must match the name used on the JS side.
        return "CameraTileView";
    }

    @Override
    public CameraPreviewView createViewInstance(ThemedContext ctx) {
        return new CameraPreviewView(ctx);
    }

    @ReactPropAnnotation(name = "corner", defaultFloat = 0f)
    public final void setCorner(CameraPreviewView view, float dp) {
        // The prop is given in dp and the view takes pixels, so it is scaled by screen density;
        // for example 12 dp at density 2.75 gives 33 px.
        float density = view.getResources().getDisplayMetrics().density;
        view.setCornerRadiusPx(dp * density);
    }

    @ReactPropAnnotation(name = "cornerColor", customType = "Color")
    public final void setCornerColor(CameraPreviewView view, Integer color) {
        // A null color, which arrives when the prop is unset or removed, is passed to the view as
        // 0.
        view.setCornerColor(color != null ? color : 0);
    }

    @ReactPropAnnotation(name = "front", defaultBoolean = false)
    public final void setFront(CameraPreviewView view, boolean front) {
        view.setFacingFront(front);
    }

    @ReactPropAnnotation(name = "surface", defaultBoolean = false)
    public final void setSurface(CameraPreviewView view, boolean surface) {
        view.setSurfaceMode(surface);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each registrationName is the JS prop the event is delivered to; here every event goes to
        // the prop of the same name.
        Map onReady = Collections.singletonMap("registrationName", "onReady");
        Map onZoomRange = Collections.singletonMap("registrationName", "onZoomRange");
        Map onPhoto = Collections.singletonMap("registrationName", "onPhoto");
        Map onVideo = Collections.singletonMap("registrationName", "onVideo");
        Map onError = Collections.singletonMap("registrationName", "onError");
        Map onOrientation = Collections.singletonMap("registrationName", "onOrientation");
        return MapsKt.mapOf(new Pair[] {
            TuplesKt.to("onReady", onReady),
            TuplesKt.to("onZoomRange", onZoomRange),
            TuplesKt.to("onPhoto", onPhoto),
            TuplesKt.to("onVideo", onVideo),
            TuplesKt.to("onError", onError),
            TuplesKt.to("onOrientation", onOrientation)
        });
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // These ids are what receiveCommand matches as the strings "1" to "4", next to the command
        // names.
        return MapsKt.mapOf(new Pair[] {
            new Pair("takePhoto", 1),
            new Pair("startVideo", 2),
            new Pair("stopVideo", 3),
            new Pair("setZoom", 4)
        });
    }

    @Override
    public void receiveCommand(CameraPreviewView view, String commandId, ReadableArray args) {
        // Commands arrive either by name or by their numeric id
        switch (commandId) {
            case "1":
            case "takePhoto": {
                // If no image capture use case is available on the view, the command does nothing
                // and emits no event.
                ImageCaptureUseCase imageCapture = view.imageCapture;
                if (imageCapture == null) {
                    break;
                }
                File dir = new File(view.getContext().getCacheDir(), "media/camera");
                dir.mkdirs();
                File out = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
                // The view's mirrorOutput flag is copied into the capture metadata, so the saved
                // photo follows the view's mirroring setting.
                CaptureMetadata metadata = new CaptureMetadata(3, false);
                metadata.mirrored = view.mirrorOutput;
                // The photo is written straight to the file; FileOutputHelper gets that file and
                // the view so it can report the result once the capture finishes on the main
                // executor.
                imageCapture.takePicture(new PhotoOutputOptions(out, 4, metadata),
                    MainExecutor.getExecutor(view.getContext()), new FileOutputHelper(out, 0, view));
                break;
            }

            case "2":
            case "startVideo": {
                VideoCaptureUseCase videoCapture = view.videoCapture;
                // Without a video capture use case the command emits onError with a message
                // instead of failing silently.
                if (videoCapture == null) {
                    WritableMap error = Arguments.createMap();
                    error.putString("message",
                        "\u042d\u0442\u0430 \u043a\u0430\u043c\u0435\u0440\u0430 \u043d\u0435 \u0443\u043c\u0435\u0435\u0442 \u0441\u043d\u0438\u043c\u0430\u0442\u044c \u0432\u0438\u0434\u0435\u043e \u0437\u0434\u0435\u0441\u044c");
                    ExecutorCallback.sendEvent(view, "onError", error);
                    break;
                }
                // A second startVideo while a recording is open is ignored, so only one recording
                // handle exists per view.
                if (view.recording == null) {
                    File dir = new File(view.getContext().getCacheDir(), "media/camera");
                    dir.mkdirs();
                    File out = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
                    // The target rotation is applied before the recorder is built, and the
                    // transform is refreshed only when updateRotation reports a change.
                    if (videoCapture.updateRotation(view.targetRotation)) {
                        videoCapture.refreshTransform();
                    }
                    RecorderOutput output = (RecorderOutput) videoCapture.getOutput();
                    Context context = view.getContext();
                    RecordingOptions opts = new FileOutputHelper(out).build();
                    VideoRecorder rec = new VideoRecorder(context, output, opts);
                    try { rec.prepare(); } catch (SecurityException ignored) {}
                    // The start time is stored on the view just before recording starts.
                    view.recordingStartedAt = System.currentTimeMillis();
                    // The returned handle is kept on the view; stopVideo closes it, and the
                    // callback gets the view and output file.
                    view.recording = rec.start(MainExecutor.getExecutor(view.getContext()),
                        new RecordingCallback(view, 0, out));
                }
                break;
            }

            case "3":
            case "stopVideo":
                if (view.recording != null) view.recording.close();
                break;

            case "4":
            case "setZoom":
                // With no arguments the zoom falls back to 1; otherwise the first argument is read
                // as a double and narrowed to float.
                float value = 1f;
                if (args != null) {
                    value = (float) args.getDouble(0);
                }
                view.setZoom(value);
                break;
        }
    }
}
