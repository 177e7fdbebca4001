package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are read according to kind. Kinds 0 to 2 apply a use case change to a CameraSession2; any
 * other kind hands them to ViewTransitionAnimator.processViewChange.
 */
public final class UseCaseTask implements Runnable
{
    public final Object surfaces;
    public final Object session;
    public final Object config;
    public final Object surface;
    public final Object sessionConfig;
    public final Object useCaseId;
    public final int kind;
    
    public UseCaseTask(final Object session, final Object useCaseId, final Object config, final Object surface, final Object sessionConfig, final Object surfaces, final int kind) {
        this.kind = kind;
        this.session = session;
        this.useCaseId = useCaseId;
        this.config = config;
        this.surface = surface;
        this.sessionConfig = sessionConfig;
        this.surfaces = surfaces;
    }
    
    @Override
    public void run() {
        switch (this.kind) {
            // Updated: refreshes the stored use case and the repeating request without resetting
            // the session.
            case 1: {
                final CameraSession2 cameraSession2 = (CameraSession2)this.session;
                final Object useCaseId = this.useCaseId;
                final Object config = this.config;
                final Object surface = this.surface;
                final Object sessionConfig = this.sessionConfig;
                final Object surfaces = this.surfaces;
                cameraSession2.log("Use case " + useCaseId + " UPDATED", null);
                cameraSession2.useCase.updateUseCase((String)useCaseId, (UseCaseConfig)config, (SurfaceSpec)surface, (SessionSpec)sessionConfig, (List)surfaces);
                cameraSession2.updateRepeatingRequest();
                return;
            }
            // Reset: after the update, the session is reset and reconfigured before the repeating
            // request is rebuilt. The camera is reopened only when cameraState is 9.
            case 0: {
                final CameraSession2 cameraSession3 = (CameraSession2)this.session;
                final Object useCaseId2 = this.useCaseId;
                final Object config2 = this.config;
                final Object surface2 = this.surface;
                final Object sessionConfig2 = this.sessionConfig;
                final Object surfaces2 = this.surfaces;
                cameraSession3.log("Use case " + useCaseId2 + " RESET", null);
                cameraSession3.useCase.updateUseCase((String)useCaseId2, (UseCaseConfig)config2, (SurfaceSpec)surface2, (SessionSpec)sessionConfig2, (List)surfaces2);
                cameraSession3.resetSession();
                cameraSession3.reconfigure();
                cameraSession3.updateRepeatingRequest();
                if (cameraSession3.cameraState == 9) {
                    cameraSession3.openCamera();
                }
                return;
            }
            case 2: {
                final CameraSession2 cameraSession4 = (CameraSession2)this.session;
                final Object useCaseId3 = this.useCaseId;
                final Object config3 = this.config;
                final Object surface3 = this.surface;
                final Object sessionConfig3 = this.sessionConfig;
                final Object surfaces3 = this.surfaces;
                cameraSession4.log("Use case " + useCaseId3 + " ACTIVE", null);
                // Creates the state entry on first activation, so an unknown id becomes active
                // instead of failing. It then gets the same update as the other kinds.
                final LinkedHashMap useCaseStates = (LinkedHashMap)cameraSession4.useCase.useCaseStates;
                final String s = (String)useCaseId3;
                UseCaseState value;
                if ((value = (UseCaseState)useCaseStates.get(s)) == null) {
                    value = new UseCaseState((UseCaseConfig)config3, (SurfaceSpec)surface3, (SessionSpec)sessionConfig3, (List)surfaces3);
                    useCaseStates.put(s, value);
                }
                value.active = true;
                cameraSession4.useCase.updateUseCase(s, (UseCaseConfig)config3, (SurfaceSpec)surface3, (SessionSpec)sessionConfig3, (List)surfaces3);
                cameraSession4.updateRepeatingRequest();
                return;
            }
            // Here the fields hold the animator, two ShadowViews, two ViewStates and a map entry,
            // in that order.
            default: {
                ((ViewTransitionAnimator)this.session).processViewChange((ShadowView)this.useCaseId, (ShadowView)this.config, (ViewState)this.surface, (ViewState)this.sessionConfig, (Map.Entry)this.surfaces);
                return;
            }
        }
    }
}
