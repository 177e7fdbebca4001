package unnamed;

import java.util.List;

/** A use case attached to a camera: its config, surface, session needs and whether it streams. */
public final class UseCaseState {
    public final UseCaseConfig config;
    public final SurfaceSpec surface;
    public final SessionSpec sessionSpec;
    public final List surfaces;
    public boolean active;

    public UseCaseState(UseCaseConfig config, SurfaceSpec surface, SessionSpec sessionSpec, List surfaces) {
        this.config = config;
        this.surface = surface;
        this.sessionSpec = sessionSpec;
        this.surfaces = surfaces;
    }
}
