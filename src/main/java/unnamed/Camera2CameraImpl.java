package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A camera's use cases and the capture session that streams the active ones. */
public class Camera2CameraImpl {
    /** The camera is open, so a capture session can be opened on it. */
    public static final int STATE_OPENED = 9;

    public final UseCases useCase = new UseCases();
    public int cameraState;
    public boolean sessionConfigured;
    public boolean sessionOpen;
    public final ArrayList repeatingRequest = new ArrayList();

    public void log(String message, Throwable error) {
        Log.d("CameraSession", message, error);
    }

    /** The repeating request streams every active use case. */
    public void updateRepeatingRequest() {
        repeatingRequest.clear();
        for (Object entry : useCase.useCaseStates.entrySet()) {
            if (((UseCaseState) ((Map.Entry) entry).getValue()).active) {
                repeatingRequest.add(((Map.Entry) entry).getKey());
            }
        }
    }

    public void resetSession() {
        sessionOpen = false;
        sessionConfigured = false;
        repeatingRequest.clear();
    }

    /** A session can be configured when any use case is attached. */
    public void reconfigure() {
        sessionConfigured = !useCase.useCaseStates.isEmpty();
    }

    /** Opens the capture session on the open camera, once it is configured. */
    public void openCamera() {
        sessionOpen = sessionConfigured;
    }

    public static final class UseCases {
        public final LinkedHashMap useCaseStates = new LinkedHashMap();

        /** Replaces an attached use case's state, keeping whether it is active. */
        public void updateUseCase(String id, UseCaseConfig config, SurfaceSpec surface, SessionSpec sessionSpec, List surfaces) {
            UseCaseState old = (UseCaseState) useCaseStates.get(id);
            if (old == null) {
                return;
            }
            UseCaseState state = new UseCaseState(config, surface, sessionSpec, surfaces);
            state.active = old.active;
            useCaseStates.put(id, state);
        }
    }
}
