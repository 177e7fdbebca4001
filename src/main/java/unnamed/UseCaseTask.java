/*
 * Wraps a camera use-case change or a view transition as a Runnable to be run later. The untyped
 * fields are reinterpreted per kind. For the camera kinds they hold the camera, the use-case id
 * string, and the config, surface spec, session spec and surface list passed to updateUseCase. For
 * other kinds they hold the animator, two ShadowViews, two ViewStates and a map entry. Each camera
 * kind logs, updates the use case and refreshes the repeating request.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are read according to kind. Kinds 0 to 2 apply a use case change to a Camera2CameraImpl;
 * any other kind hands them to ViewTransitionAnimator.processViewChange.
 */
public final class UseCaseTask implements Runnable
{
    public final Object surfaces;
    public final Object target;
    public final Object config;
    public final Object surface;
    public final Object sessionConfig;
    public final Object useCaseId;
    public final int kind;
    
    /**
     * Arguments are taken in field order with kind last; the caller must match the types each kind
     * casts to, or run throws ClassCastException.
     */
    public UseCaseTask(final Object target, final Object useCaseId, final Object config, final Object surface, final Object sessionConfig, final Object surfaces, final int kind) {
        this.kind = kind;
        this.target = target;
        this.useCaseId = useCaseId;
        this.config = config;
        this.surface = surface;
        this.sessionConfig = sessionConfig;
        this.surfaces = surfaces;
    }
    
    @Override
    public void run() {
        switch (this.kind) {
            case 1: {
                final Camera2CameraImpl camera = (Camera2CameraImpl)this.target;
                camera.log("Use case " + this.useCaseId + " UPDATED", null);
                camera.useCase.updateUseCase((String)this.useCaseId, (UseCaseConfig)this.config, (SurfaceSpec)this.surface, (SessionSpec)this.sessionConfig, (List)this.surfaces);
                // The repeating request is rebuilt after the update so the new config takes effect
                // without resetting the session.
                camera.updateRepeatingRequest();
                return;
            }
            // Reset: after the update, the session is reset and reconfigured before the repeating
            // request is rebuilt. The camera is reopened only when cameraState is
            // STATE_OPENED.
            case 0: {
                final Camera2CameraImpl camera = (Camera2CameraImpl)this.target;
                camera.log("Use case " + this.useCaseId + " RESET", null);
                camera.useCase.updateUseCase((String)this.useCaseId, (UseCaseConfig)this.config, (SurfaceSpec)this.surface, (SessionSpec)this.sessionConfig, (List)this.surfaces);
                camera.resetSession();
                camera.reconfigure();
                camera.updateRepeatingRequest();
                if (camera.cameraState == Camera2CameraImpl.STATE_OPENED) {
                    camera.openCamera();
                }
                return;
            }
            case 2: {
                final Camera2CameraImpl camera = (Camera2CameraImpl)this.target;
                camera.log("Use case " + this.useCaseId + " ACTIVE", null);
                final LinkedHashMap useCaseStates = camera.useCase.useCaseStates;
                final String id = (String)this.useCaseId;
                UseCaseState state;
                // The first ACTIVE for an id with no recorded state creates one from this task's
                // fields and stores it under that id; later ACTIVE calls reuse the existing state.
                // Either way it is marked active before updateUseCase runs with the same
                // arguments.
                if ((state = (UseCaseState)useCaseStates.get(id)) == null) {
                    state = new UseCaseState((UseCaseConfig)this.config, (SurfaceSpec)this.surface, (SessionSpec)this.sessionConfig, (List)this.surfaces);
                    useCaseStates.put(id, state);
                }
                state.active = true;
                camera.useCase.updateUseCase(id, (UseCaseConfig)this.config, (SurfaceSpec)this.surface, (SessionSpec)this.sessionConfig, (List)this.surfaces);
                camera.updateRepeatingRequest();
                return;
            }
            default: {
                ((ViewTransitionAnimator)this.target).processViewChange((ShadowView)this.useCaseId, (ShadowView)this.config, (ViewState)this.surface, (ViewState)this.sessionConfig, (Map.Entry)this.surfaces);
                return;
            }
        }
    }
}
