package unnamed;

import android.view.Surface;

/** A surface to render to, with its size, rotation and whether it feeds an encoder. */
public final class OutputSink {
    public final Surface surface;
    public final int width;
    public final int height;
    public final int rotation;
    public final boolean encoderInput;

    public OutputSink(Surface surface, int width, int height, int rotation, boolean encoderInput) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.encoderInput = encoderInput;
    }
}
