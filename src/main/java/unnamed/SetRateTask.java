package unnamed;

import com.example.messenger.audio.AudioModule;

/** Sets the playback rate on the main looper (kind 0, the only one). */
public final class SetRateTask implements Runnable {
    private final AudioModule module;
    private final double value;

    public SetRateTask(AudioModule module, double value, int kind) {
        this.module = module;
        this.value = value;
    }

    @Override
    public void run() {
        AudioModule.runSetRate(module, value);
    }
}
