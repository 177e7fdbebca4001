package unnamed;

import android.util.Size;

/** The surface a use case streams to; PRIORITY_OPTION orders use cases for surface sharing. */
public final class SurfaceSpec {
    public static final ConfigOption PRIORITY_OPTION = new ConfigOption("camerax.core.useCase.surfaceOccupancyPriority", Integer.class, null);

    public final Size resolution;

    public SurfaceSpec(Size resolution) {
        this.resolution = resolution;
    }
}
