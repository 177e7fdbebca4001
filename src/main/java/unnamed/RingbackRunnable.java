package unnamed;

import android.media.ToneGenerator;

import com.example.messenger.notify.CallSoundModule;

/** The generated ringback: one second of tone every five seconds while it is posted. */
public final class RingbackRunnable implements Runnable {
    private final CallSoundModule module;

    public RingbackRunnable(CallSoundModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        ToneGenerator tone = module.tone;
        if (tone == null) return;
        tone.startTone(ToneGenerator.TONE_SUP_DIAL, 1000);
        module.handler.postDelayed(this, 5000);
    }
}
