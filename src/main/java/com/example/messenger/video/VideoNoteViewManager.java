/*
 * Exposes a video note recorder to React Native with a front-facing camera by default, two
 * commands and three direct events. start records an mp4 file, named by millisecond timestamp,
 * under the app cache's media/video folder, with audio enabled and a 61-second limit. The handle
 * is stored on the view's recording field, so start is ignored while a recording is open and stop
 * ends it by closing that handle.
 */
package com.example.messenger.video;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;

import java.io.File;
import java.util.Map;

import unnamed.RecordingCallback;
import unnamed.VideoNoteView;
import unnamed.ThemedContext;
import unnamed.FileOutputHelper;
import unnamed.MapBuilder;
import unnamed.RecordingOptions;
import unnamed.RecorderOutput;
import unnamed.MainExecutor;
import unnamed.ReactPropAnnotation;
import unnamed.VideoRecorder;

public final class VideoNoteViewManager extends SimpleViewManager<VideoNoteView> {
    @Override public String getName() { return "VideoNoteView"; }

    @Override public VideoNoteView createViewInstance(ThemedContext ctx) {
        return new VideoNoteView(ctx);
    }

    /**
     * Unless JS sets the prop, the note records from the front camera.
     */
    @ReactPropAnnotation(name = "front", defaultBoolean = true)
    public final void setFront(VideoNoteView view, boolean front) {
        view.setFacingFront(front);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.ofThree(
            "onReady",   MapBuilder.ofOne("registrationName", "onReady"),
            "onFinished",MapBuilder.ofOne("registrationName", "onFinished"),
            "onError",   MapBuilder.ofOne("registrationName", "onError")
        );
    }

    @Override public Map<String, Integer> getCommandsMap() {
        return MapBuilder.ofTwo("start", 1, "stop", 2);
    }

    @Override public void receiveCommand(VideoNoteView view, String command, ReadableArray args) {
        // Commands arrive either by name or by their numeric id
        switch (command) {
            case "1":
            case "start":
                if (view.recording == null) {
                    File dir = new File(view.getContext().getCacheDir(), "media/video");
                    //noinspection ResultOfMethodCallIgnored
                    dir.mkdirs();
                    File out = new File(dir, "note_" + System.currentTimeMillis() + ".mp4");
                    FileOutputHelper builder = new FileOutputHelper(out);
                    // 61_000 ms caps each note at 61 seconds, set on the builder's settings before
                    // build() creates the options.
                    builder.settings.durationLimitMillis = 61_000L;
                    RecordingOptions opts = builder.build();
                    VideoRecorder rec = new VideoRecorder(view.getContext(),
                        (RecorderOutput) view.videoCapture.getOutput(), opts);
                    // Audio is turned on before prepare and start, so the note records sound along
                    // with the picture.
                    rec.audioEnabled = true;
                    try { rec.prepare(); } catch (SecurityException ignored) {}
                    // The callback gets the view and the output file so it can report the result;
                    // the returned handle is what stop closes.
                    view.recording = rec.start(MainExecutor.getExecutor(view.getContext()),
                        new RecordingCallback(view, 5, out));
                }
                break;
            case "2":
            case "stop":
                // stop does nothing when no recording is open.
                if (view.recording != null) view.recording.close();
                break;
        }
    }
}
