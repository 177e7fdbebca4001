/*
 * Exposes a video player to React Native: each JS prop goes straight to a VideoPlayerView setter,
 * three direct events are declared, and one seek command is handled. Playback starts paused and
 * muted is off by default. Seeking before the player exists is stored on the view instead of being
 * dropped.
 */
package com.example.messenger.video;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;

import java.util.Map;

import unnamed.ThemedContext;
import unnamed.VideoPlayerView;
import unnamed.MapBuilder;
import unnamed.ReactPropAnnotation;
import unnamed.PlaybackController;

public final class VideoPlayerViewManager extends SimpleViewManager<VideoPlayerView> {
    @Override public String getName() { return "VideoPlayerView"; }

    @Override public VideoPlayerView createViewInstance(ThemedContext ctx) {
        return new VideoPlayerView(ctx);
    }

    @ReactPropAnnotation(name = "source")
    public final void setSource(VideoPlayerView view, String source) {
        // The source string is passed to the view unchanged, including null when the prop is
        // removed.
        view.setSource(source);
    }

    @ReactPropAnnotation(name = "paused", defaultBoolean = true)
    public final void setPaused(VideoPlayerView view, boolean paused) {
        // paused defaults to true, so playback waits until JS sets it to false.
        view.setPaused(paused);
    }

    @ReactPropAnnotation(name = "muted", defaultBoolean = false)
    public final void setMuted(VideoPlayerView view, boolean muted) {
        view.setMuted(muted);
    }

    @ReactPropAnnotation(name = "loop", defaultBoolean = false)
    public final void setLoop(VideoPlayerView view, boolean loop) {
        view.setLoop(loop);
    }

    @ReactPropAnnotation(name = "resizeMode")
    public final void setResizeMode(VideoPlayerView view, String mode) {
        // Only the exact string "contain" turns contain mode on; any other value, null included,
        // turns it off.
        view.setContain("contain".equals(mode));
    }

    @ReactPropAnnotation(name = "rate", defaultFloat = 1f)
    public final void setRate(VideoPlayerView view, float rate) {
        // Rate defaults to 1 when the prop is unset.
        view.setRate(rate);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.ofThree(
            "onProgress", MapBuilder.ofOne("registrationName", "onProgress"),
            "onEnd",      MapBuilder.ofOne("registrationName", "onEnd"),
            "onError",    MapBuilder.ofOne("registrationName", "onError")
        );
    }

    @Override public Map<String, Integer> getCommandsMap() {
        return MapBuilder.ofOne("seek", 1);
    }

    @Override public void receiveCommand(VideoPlayerView view, String command, ReadableArray args) {
        // The seek command arrives either by name or by its numeric id
        if ("seek".equals(command) || "1".equals(command)) {
            // The first argument is cut to an int, so 12.9 becomes 12; with no arguments the
            // position is 0.
            int pos = (args != null) ? (int) args.getDouble(0) : 0;
            // The player may be null before the media is set up, so the position then waits in
            // pendingSeek.
            PlaybackController p = view.player;
            if (p != null) p.seekTo(pos);
            else view.pendingSeek = pos;   // запомним до медиа-готовности
        }
    }
}
