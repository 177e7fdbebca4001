/*
 * A FrameLayout that clips a SurfaceViewRenderer to a rounded rectangle and shows the WebRTC video
 * track named by pcId and trackId. Callers set those two fields and then call rebind. rebind
 * detaches the renderer from the previous track and attaches it to the track looked up through
 * WebRTCModule.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.oney.WebRTCModule.EglUtils;
import com.oney.WebRTCModule.WebRTCModule;

import org.webrtc.MediaStreamTrack;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/** A call video track drawn with rounded corners. */
public final class RoundedVideoView extends FrameLayout {
    public int pcId = -1;
    public String trackId;
    public final SurfaceViewRenderer renderer;
    private VideoTrack track;

    public RoundedVideoView(ThemedContext ctx) {
        super(ctx);
        renderer = new SurfaceViewRenderer(ctx);
        // The renderer shares WebRTCModule's root EGL context and is given no renderer-events
        // listener.
        renderer.init(EglUtils.getRootEglBaseContext(), null);
        addView(renderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The radius is 16 dp in pixels; at density 2.0 it is 32 px.
        final float radius = 16 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline covers the view's current width and height, so clipping applies to
                // the whole view.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /** Moves the renderer from the old track to the track that pcId and trackId name now. */
    public void rebind() {
        // The old track loses the sink first, so the renderer never takes frames from two tracks.
        // A null trackId, a missing module or a non-video track leaves the renderer detached.
        if (track != null) track.removeSink(renderer);
        track = null;
        if (trackId == null) return;
        WebRTCModule webrtc = ((ThemedContext) getContext()).getNativeModule(WebRTCModule.class);
        MediaStreamTrack t = webrtc != null ? webrtc.getTrack(pcId, trackId) : null;
        if (t instanceof VideoTrack) {
            track = (VideoTrack) t;
            track.addSink(renderer);
        }
    }

    public void setMirror(boolean mirror) {
        renderer.setMirror(mirror);
    }
}
