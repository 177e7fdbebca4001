/*
 * Presents call video on an external display; the constructor builds and initialises the renderer,
 * and onCreate makes it the whole content view.
 */
package unnamed;

import android.app.Activity;
import android.app.Presentation;
import android.os.Bundle;
import android.view.Display;

import com.oney.WebRTCModule.EglUtils;

import org.webrtc.SurfaceViewRenderer;

/** The call video shown full-size on an external display. */
public final class PresentationDialog extends Presentation {
    public final SurfaceViewRenderer renderer;

    public PresentationDialog(Activity activity, Display display) {
        super(activity, display);
        renderer = new SurfaceViewRenderer(getContext());
        // Uses the shared root EGL context; null registers no frame or resize event callbacks.
        renderer.init(EglUtils.getRootEglBaseContext(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(renderer);
    }
}
