/*
 * A self-reposting loop on module.main that reads position and duration from the module's current
 * player each tick.
 */
package unnamed;

import android.media.MediaPlayer;

import com.example.messenger.audio.AudioModule;

/** While the voice player plays, emits its position every 250 ms. */
public final class ProgressTickTask implements Runnable {
    private final AudioModule module;

    public ProgressTickTask(AudioModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        MediaPlayer player = module.player;
        // Returning without a repost ends the loop; something must post it again to resume.
        if (player == null || !player.isPlaying()) return;
        module.emitProgress(player.getCurrentPosition(), player.getDuration(), false);
        module.main.postDelayed(this, 250L);
    }
}
