/*
 * View manager named "RoundedVideoView". Its pcId and trackId props arrive separately and in any
 * order. Each setter saves its value in a static weak map keyed by view, pairs it with the last
 * value of the other prop, and calls rebind only when the pair differs from what the view already
 * has. Entries are removed when the view is dropped.
 */
package com.example.messenger.calls;

import com.facebook.react.uimanager.SimpleViewManager;

import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

import unnamed.ReactPropAnnotation;
import unnamed.RoundedVideoView;
import unnamed.RoundedVideoViewManagerCompanion;
import unnamed.ThemedContext;

public final class RoundedVideoViewManager extends SimpleViewManager<RoundedVideoView> {
    public static final RoundedVideoViewManagerCompanion Companion = new RoundedVideoViewManagerCompanion();
    /**
     * Weak keys let a view that was never dropped still be collected.
     */
    private static final WeakHashMap<RoundedVideoView, String> currentTrack = new WeakHashMap();
    private static final WeakHashMap<RoundedVideoView, Integer> currentPc = new WeakHashMap();

    @Override
    public String getName() {
        return "RoundedVideoView";
    }

    @Override
    public RoundedVideoView createViewInstance(ThemedContext ctx) {
        return new RoundedVideoView(ctx);
    }

    @Override
    public void onDropViewInstance(RoundedVideoView view) {
        // Both maps are cleared so a dropped view does not keep stale props.
        currentTrack.remove(view);
        currentPc.remove(view);
        super.onDropViewInstance(view);
    }

    @ReactPropAnnotation(defaultInt = -1, name = "pcId")
    public final void setPcId(RoundedVideoView view, int id) {
        // If pcId 3 arrives before any trackId, the view rebinds with (3, null). A later trackId
        // "a" rebinds again with (3, "a").
        currentPc.put(view, id);
        String trackId = currentTrack.get(view);
        if (view.pcId == id && Intrinsics.areEqual(view.trackId, trackId)) {
            return;
        }
        view.pcId = id;
        view.trackId = trackId;
        view.rebind();
    }

    @ReactPropAnnotation(name = "trackId")
    public final void setTrackId(RoundedVideoView view, String id) {
        currentTrack.put(view, id);
        Integer storedPcId = currentPc.get(view);
        // A missing pcId reads as -1, matching the prop's default.
        int pcId = storedPcId != null ? storedPcId.intValue() : -1;
        if (view.pcId == pcId && Intrinsics.areEqual(view.trackId, id)) {
            return;
        }
        view.pcId = pcId;
        view.trackId = id;
        view.rebind();
    }

    @ReactPropAnnotation(defaultBoolean = false, name = "mirror")
    public final void setMirror(RoundedVideoView view, boolean mirror) {
        // Mirroring is passed straight to the view and does not trigger a rebind.
        view.setMirror(mirror);
    }
}
