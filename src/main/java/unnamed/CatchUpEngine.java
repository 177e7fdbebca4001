package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import java.util.ArrayDeque;

/**
 * Catch-up playback of the peer's audio. In HOLD, JS queues the peer's frames (320 mono samples
 * at 16 kHz, 20 ms each) in incoming; CATCHUP plays them faster (silent frames skipped, the others
 * shortened to 240 samples) until the queue is empty, then returns to PASS. The mic ring keeps the
 * last 1000 mic frames in the same format for JS to send.
 */
public final class CatchUpEngine {
    public static final int RATE = 16000;
    public static final Object lock = new Object();
    public static final Object micLock = new Object();
    public static CatchUpMode state = CatchUpMode.PASS;
    public static long holdStartedAt;
    /** Frames from JS, not yet played. */
    public static final ArrayDeque<short[]> incoming = new ArrayDeque<>();
    /** Frames already shortened, next to be played. */
    public static final ArrayDeque<short[]> buffered = new ArrayDeque<>();
    public static volatile LambdaDispatcher stateListener;
    public static volatile boolean enabled;
    /** Mic frames completed; frame s is in micRing[s % 1000], put there once whole. */
    public static volatile long micSeq;
    /** Samples already in the frame being filled. */
    public static int micIndex;
    public static final short[][] micRing = new short[1000][];
    /** The frame being filled, kept out of the ring so that its slot still holds the oldest frame. */
    private static short[] micPending = new short[320];

    /** Called under lock once the state is CATCHUP: plays the queue on its own thread. */
    public static void startCatchUp() {
        refill();
        new Thread(CatchUpEngine::play, "catch-up").start();
    }

    /** Back to PASS at once, with both queues emptied; JS hears of it if catch-up was on. */
    public static void cancel() {
        boolean wasActive;
        synchronized (lock) {
            wasActive = state != CatchUpMode.PASS;
            state = CatchUpMode.PASS;
            incoming.clear();
            buffered.clear();
        }
        if (wasActive) {
            notifyState(false);
        }
    }

    /** Appends mono 16 kHz mic samples to the ring, completing frames as they fill. */
    public static void pushMic(short[] samples) {
        synchronized (micLock) {
            for (short s : samples) {
                micPending[micIndex++] = s;
                if (micIndex == 320) {
                    int slot = (int) (micSeq % 1000L);
                    short[] whole = micPending;
                    // The frame that leaves the ring is the next one filled.
                    micPending = micRing[slot] != null ? micRing[slot] : new short[320];
                    micRing[slot] = whole;
                    micIndex = 0;
                    micSeq++;
                }
            }
        }
    }

    /** Moves what JS has queued into buffered: silent frames are dropped, the others shortened. */
    private static void refill() {
        for (short[] frame; (frame = incoming.poll()) != null; ) {
            if (CallRecorder.rmsLevel(frame) > 0f) {
                buffered.add(shorten(frame));
            }
        }
    }

    /** 320 samples to 240: the last 80 are skipped, cross-faded over 40 so the joins stay smooth. */
    static short[] shorten(short[] f) {
        short[] out = new short[240];
        System.arraycopy(f, 0, out, 0, 200);
        for (int i = 200; i < 240; i++) {
            float t = (i - 200) / 40f;
            out[i] = (short) (f[i] * (1 - t) + f[i + 80] * t);
        }
        return out;
    }

    private static void play() {
        AudioTrack track = null;
        try {
            track = new AudioTrack(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build(),
                    new AudioFormat.Builder().setSampleRate(RATE).setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
                    Math.max(AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT), 6400),
                    AudioTrack.MODE_STREAM, 0);
            track.play();
        } catch (Exception e) {
            Log.w("CatchUp", "no playback", e);
        }
        boolean drained = false;
        while (true) {
            short[] frame;
            synchronized (lock) {
                // A cancel or a new hold ends this run; whoever changed the state has told JS.
                if (state != CatchUpMode.CATCHUP) {
                    break;
                }
                if (buffered.isEmpty()) {
                    refill();
                }
                frame = buffered.poll();
                if (frame == null) {
                    state = CatchUpMode.PASS;
                    drained = true;
                    break;
                }
            }
            if (track != null) {
                track.write(frame, 0, frame.length);
            }
        }
        if (track != null) {
            track.release();
        }
        if (drained) {
            notifyState(false);
        }
    }

    private static void notifyState(boolean active) {
        LambdaDispatcher listener = stateListener;
        if (listener != null) {
            listener.invoke(active);
        }
    }
}
