package unnamed;

import android.media.MediaPlayer;
import android.os.SystemClock;

/** Player callbacks chosen by kind. */
public final class PlayerCallbacks implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object target;

    public PlayerCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        switch (kind) {
            case 2: {
                // The ringtone plays again from the start until its ring time is over.
                RingtonePlayer ringer = (RingtonePlayer) target;
                if (ringer.player == mp && SystemClock.elapsedRealtime() < ringer.ringUntil) {
                    mp.seekTo(0);
                    mp.start();
                }
                return;
            }
        }
    }
}
