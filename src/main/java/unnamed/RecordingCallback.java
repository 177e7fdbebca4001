package unnamed;

import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.function.Consumer;

/**
 * Listens to a camera view's recording. When it finalizes, the view's recording is cleared; a
 * recording that ended normally or at its duration or size limit with its file written sends
 * {path, uri, durationMs} as onVideo (kind 0, the camera tile) or onFinished (kind 5, the video
 * note); any other end sends onError {message}.
 */
public final class RecordingCallback implements Consumer<VideoRecordEvent> {
    private final CameraViewBase view;
    private final int kind;
    private final File file;

    public RecordingCallback(CameraViewBase view, int kind, File file) {
        this.view = view;
        this.kind = kind;
        this.file = file;
    }

    @Override
    public void accept(VideoRecordEvent event) {
        if (!event.finalized) {
            return;
        }
        view.recording = null;
        boolean finished = event.error == VideoRecordEvent.ERROR_NONE
                || event.error == VideoRecordEvent.ERROR_DURATION_LIMIT_REACHED
                || event.error == VideoRecordEvent.ERROR_FILE_SIZE_LIMIT_REACHED;
        if (finished && file.isFile()) {
            WritableMap data = Arguments.createMap();
            data.putString("path", file.getAbsolutePath());
            data.putString("uri", Uri.fromFile(file).toString());
            data.putDouble("durationMs", event.recordedDurationMs);
            ExecutorCallback.sendEvent(view, kind == 5 ? "onFinished" : "onVideo", data);
        } else {
            Throwable cause = event.cause;
            ExecutorCallback.sendError(view, cause != null && cause.getMessage() != null
                    ? cause.getMessage() : "Recording failed with error " + event.error);
        }
    }
}
