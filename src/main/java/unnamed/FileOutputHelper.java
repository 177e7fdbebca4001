package unnamed;

import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.File;

/**
 * A capture file's two helpers. Made with the file alone, it builds a recording's options
 * (settings holds the limits, 0 = none). Made with a kind and a camera view, it is the photo
 * callback: a saved photo sends onPhoto {path, uri}, a failed one onError {message}.
 */
public final class FileOutputHelper implements ImageCaptureUseCase.OnImageSavedCallback {
    public final File file;
    public final MutableSpecBuilder settings;
    public final int kind;
    public final CameraPreviewView view;

    public FileOutputHelper(File file) {
        this(file, -1, null);
    }

    public FileOutputHelper(File file, int kind, CameraPreviewView view) {
        this.file = file;
        this.kind = kind;
        this.view = view;
        this.settings = new MutableSpecBuilder();
        settings.file = file;
    }

    public RecordingOptions build() {
        return new RecordingOptions(settings.build());
    }

    @Override
    public void onImageSaved(File saved) {
        WritableMap event = Arguments.createMap();
        event.putString("path", file.getAbsolutePath());
        event.putString("uri", Uri.fromFile(file).toString());
        ExecutorCallback.sendEvent(view, "onPhoto", event);
    }

    @Override
    public void onError(Exception error) {
        ExecutorCallback.sendError(view, error.getMessage());
    }
}
