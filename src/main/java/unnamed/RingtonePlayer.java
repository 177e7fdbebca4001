/*
 * Plays an incoming-call alert through a main-looper handler. ring first stops any earlier alert.
 * It then derives silenced and do-not-disturb from the silent flag, audio mode, call settings and
 * quiet mode. After that it may post vibration, always posts a timeout after the given duration,
 * and may start sound through startPlayer. stop removes all pending handler tasks, releases the
 * player and cancels vibration.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

import org.json.JSONObject;

public final class RingtonePlayer {
    public static final long[] VIBRATION_PATTERN = {0, 120, 120, 120};
    public final Context context;
    public final Handler handler;
    public MediaPlayer player;
    /**
     * Set by each ring: true for the silent flag or for the phone's call mode.
     */
    public boolean silenced;
    public long ringUntil;
    public final DispatchRunnable vibrateTask;
    /**
     * Volatile so writes from another thread are seen by ring; while false, communication mode
     * silences the ring.
     */
    public static volatile boolean callActive;

    public RingtonePlayer(Context context) {
        context.getClass();
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.vibrateTask = new DispatchRunnable(21, this);
    }

    public final MediaPlayer startPlayer(Uri uri) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // prepare is synchronous, so setup failures land in the catch, where the player is
        // released and null returned.
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            mediaPlayer.setDataSource(this.context, uri);
            mediaPlayer.setOnCompletionListener(new PlayerCallbacks(2, this));
            mediaPlayer.prepare();
            mediaPlayer.start();
            return mediaPlayer;
        } catch (Exception e) {
            Log.w("Ringer", "play " + uri, e);
            mediaPlayer.release();
            return null;
        }
    }

    public final void ring(long duration, boolean silent) {
        stop();
        this.ringUntil = SystemClock.elapsedRealtime() + duration;
        Object systemService = this.context.getSystemService(Context.AUDIO_SERVICE);
        systemService.getClass();
        // Silenced when asked, during a phone call, or in communication mode without callActive;
        // MODE_IN_COMMUNICATION with callActive true is not silenced.
        boolean silenced = silent || ((AudioManager) systemService).getMode() == AudioManager.MODE_IN_CALL || (((AudioManager) systemService).getMode() == AudioManager.MODE_IN_COMMUNICATION && !callActive);
        this.silenced = silenced;
        boolean doNotDisturb = false;
        if (!silenced) {
            Context context = this.context;
            context.getClass();
            JSONObject settings = CallSettings.read(context);
            // Missing settings count as calls allowed and leave quiet mode to decide; settings
            // with calls off force do-not-disturb.
            if (settings == null || settings.optBoolean("calls")) {
                if (MathUtils.isQuietMode(context)) {
                    doNotDisturb = true;
                }
            } else {
                doNotDisturb = true;
            }
        }
        if (doNotDisturb) {
            Log.i("Ringer", "не беспокоить — входящий без звука и вибрации");
        }
        // Vibration ignores the silenced flag and needs only a non-silent ringer mode and no
        // do-not-disturb.
        if (((AudioManager) systemService).getRingerMode() != AudioManager.RINGER_MODE_SILENT && !doNotDisturb) {
            this.handler.post(this.vibrateTask);
        }
        Handler handler = this.handler;
        RingerTask timeoutTask = new RingerTask(0, this);
        // Posted on every ring, even when neither sound nor vibration starts; a duration of 30000
        // fires it 30 s later, matching ringUntil.
        handler.postDelayed(timeoutTask, duration);
        // Sound needs normal ringer mode, no silencing or do-not-disturb, and the saved muted flag
        // off; vibration was already decided above.
        if (this.silenced || doNotDisturb || ((AudioManager) systemService).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        Context context = this.context;
        context.getClass();
        if (context.getSharedPreferences("soroka_calls", Context.MODE_PRIVATE).getBoolean("muted", false)) {
            return;
        }
        Uri uri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + com.example.messenger.R.raw.ringtone);
        uri.getClass();
        MediaPlayer player = startPlayer(uri);
        // If the bundled ringtone fails, the user's chosen ringtone is tried, then the system
        // default; player stays null when that also fails.
        if (player == null) {
            Uri actualDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_RINGTONE);
            if (actualDefaultRingtoneUri == null) {
                actualDefaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
            actualDefaultRingtoneUri.getClass();
            player = startPlayer(actualDefaultRingtoneUri);
        }
        this.player = player;
    }

    public final void stop() {
        // A null token removes every pending callback on this handler, including the vibration and
        // timeout tasks.
        this.handler.removeCallbacksAndMessages(null);
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            try {
                // stop can throw IllegalStateException in some player states; it is swallowed so
                // release still runs.
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }
            mediaPlayer.release();
        }
        this.player = null;
        getVibrator().cancel();
    }

    public final Vibrator getVibrator() {
        Context context = this.context;
        // From API 31 the default vibrator comes from VibratorManager; older versions use
        // VIBRATOR_SERVICE directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Object systemService = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            systemService.getClass();
            Vibrator defaultVibrator = ((VibratorManager) systemService).getDefaultVibrator();
            defaultVibrator.getClass();
            return defaultVibrator;
        }
        Object vibratorService = context.getSystemService(Context.VIBRATOR_SERVICE);
        vibratorService.getClass();
        return (Vibrator) vibratorService;
    }
}
