package unnamed;

import android.os.StatFs;

import com.example.messenger.calls.CallRecorderModule;
import com.facebook.react.bridge.WritableMap;

import java.io.File;

/**
 * Once a second while recording: when the recording's folder has less than LOW_SPACE free, the
 * recording is stopped and saved, and JS gets CallRecorderStopped with reason "space".
 */
public final class TickRunnable implements Runnable {
    private final CallRecorderModule module;

    public TickRunnable(CallRecorderModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        File file = CallRecorder.outputFile;
        if (!CallRecorder.recording || file == null) {
            return;
        }
        if (new StatFs(file.getParent()).getAvailableBytes() >= CallRecorderModule.LOW_SPACE) {
            module.handler.postDelayed(this, 1000L);
            return;
        }
        new Thread(() -> {
            WritableMap map = module.resultMap(CallRecorder.INSTANCE.stop(module.ctx));
            map.putString("reason", "space");
            module.ctx.emitDeviceEvent("CallRecorderStopped", map);
        }).start();
    }
}
