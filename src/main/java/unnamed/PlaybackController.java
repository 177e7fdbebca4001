package unnamed;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

/** A prepared MediaPlayer, as the video player view drives it. */
public final class PlaybackController {
    private final MediaPlayer mediaPlayer;

    public PlaybackController(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void seekTo(long positionMs) {
        mediaPlayer.seekTo((int) positionMs);
    }

    /** Starts or resumes at the given speed; a player's speed is set only while it plays. */
    public void play(float rate) {
        mediaPlayer.start();
        setRate(rate);
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void setRate(float rate) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        }
    }

    public void setMuted(boolean muted) {
        float volume = muted ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
    }

    public void setLooping(boolean loop) {
        mediaPlayer.setLooping(loop);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }
}
