package unnamed;

import android.content.Context;

/**
 * A camera view: the recording it runs, when that recording started, and whether its photos are
 * mirrored (as the front camera's preview is).
 */
public abstract class CameraViewBase extends StreamView {
    public ActiveRecording recording;
    public long recordingStartedAt;
    public boolean mirrorOutput;

    public CameraViewBase(Context context) {
        super(context);
    }
}
