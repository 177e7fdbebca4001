package unnamed;

import android.media.MediaRecorder;

import com.example.messenger.audio.AudioModule;

/** While recording, adds the input level (0-100) to the waveform every 100 ms. */
public final class LevelTickTask implements Runnable {
    private final AudioModule module;

    public LevelTickTask(AudioModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        MediaRecorder recorder = module.recorder;
        if (recorder == null) return;
        try {
            // getMaxAmplitude is the peak since the last call, 0..32767.
            module.levels.add(Math.min(100, recorder.getMaxAmplitude() * 100 / 32767));
        } catch (Exception e) {
            module.levels.add(0);
        }
        module.main.postDelayed(this, 100L);
    }
}
