/*
 * Runs one of the recorder's two worker threads, chosen by kind. The audio thread takes chunks
 * from CallRecorder and either writes them raw to the WAV writer or feeds them through the audio
 * codec. The video thread composes frames into one I420 buffer about 24 times a second and feeds
 * the video encoder. Both threads read and write CallRecorder's static state: the codecs, the
 * recording flag, lastError and the listener. Audio ends on an empty chunk and video ends when
 * recording turns false; each thread then signals end of stream, drains its encoder and releases
 * it.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import org.webrtc.JavaI420Buffer;

import java.nio.ByteBuffer;
import java.util.Arrays;

import kotlin.jvm.functions.Function1;

/** The recorder's threads: kind 1 encodes the audio, kind 2 composes and encodes the video. */
public final class RecorderLoop implements Runnable {
    public final int kind;

    public RecorderLoop(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1 runs the video loop.
        if (kind == 1) {
            runAudio();
        } else {
            runVideo();
        }
    }

    /** Until the empty chunk: WAV samples, or AAC through the encoder; then end of stream. */
    private static void runAudio() {
        MediaCodec codec = CallRecorder.audioCodec;
        WavWriter wav = CallRecorder.wavWriter;
        try {
            while (true) {
                short[] chunk = CallRecorder.nextAudioChunk(CallRecorder.sampleRateSetting);
                // A null chunk is skipped and the loop asks again; only a zero-length chunk ends
                // the loop.
                if (chunk == null) {
                    continue;
                }
                if (chunk.length == 0) {
                    break;
                }
                // With no codec the samples go straight to the WAV file, and
                // audioFramesAtSettingRate counts the samples written.
                if (codec == null) {
                    wav.write(chunk);
                    CallRecorder.audioFramesAtSettingRate += chunk.length;
                } else {
                    // Each chunk is converted to the output channels at the setting rate, fed at
                    // audioRate, and drained right after it is fed.
                    CallRecorder.feedAudioSamples(codec,
                            CallRecorder.toOutputChannels(chunk, CallRecorder.sampleRateSetting),
                            CallRecorder.audioRate, false);
                    CallRecorder.drainEncoder(codec, true, false);
                }
            }
            if (codec != null) {
                // An empty, final feed marks end of stream, and one last drain then collects what
                // the encoder still holds.
                CallRecorder.feedAudioSamples(codec, new short[0], CallRecorder.audioRate, true);
                CallRecorder.drainEncoder(codec, true, true);
            }
        } catch (Exception e) {
            Log.w("CallRecorder", "audio", e);
            Function1 listener = CallRecorder.listener;
            // After stop() the file is being finished anyway; only a running recording fails.
            if (listener != null && CallRecorder.recording) {
                listener.invoke(CallRecorder.describeError(e));
            }
        } finally {
            if (codec != null) {
                try {
                    // MediaCodec.stop throws when the codec is not executing; that failure is
                    // ignored so release still runs.
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
        }
    }

    /** About 24 frames a second while recording; a failure leaves the file audio-only. */
    private static void runVideo() {
        MediaCodec encoder;
        try {
            encoder = CallRecorder.createVideoEncoder();
        } catch (Exception e) {
            Log.w("CallRecorder", "no video encoder: " + CallRecorder.lastError, e);
            // Nothing will come to wait for, so the muxer may start with the audio alone.
            CallRecorder.requireVideo = false;
            return;
        }
        int w = CallRecorder.videoWidth, h = CallRecorder.videoHeight;
        int format;
        try {
            // If the encoder's input format has no colour-format key, 0 is stored in colorFormat.
            format = encoder.getInputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
        } catch (Exception e) {
            format = 0;
        }
        CallRecorder.colorFormat = format;
        // A rotated pane (half the width) is packed here before it is copied into place.
        CallRecorder.rotateScratch = ByteBuffer.allocateDirect(w / 2 * h * 3 / 2);
        CallRecorder.overlayLayout = new OverlayLayout(w / 2, h);
        JavaI420Buffer out = JavaI420Buffer.allocate(w, h);
        // Luma 16 and chroma 128 (stored as byte -128) give black in video-range YUV. For 1280x720
        // these arrays hold 921600 and 640 * 360 = 230400 bytes.
        byte[] lumaFill = new byte[w * h];
        Arrays.fill(lumaFill, (byte) 16);
        byte[] chromaFill = new byte[w / 2 * (h / 2)];
        Arrays.fill(chromaFill, (byte) -128);
        try {
            while (CallRecorder.recording) {
                long t0 = System.currentTimeMillis();
                CallRecorder.composeFrame(out, lumaFill, chromaFill);
                CallRecorder.feedVideoFrame(encoder, out);
                // The 41 ms frame period gives about 24 frames a second. Only the remainder is
                // slept: if composing takes 15 ms, the thread sleeps 26 ms, and a slow frame is
                // not delayed further.
                long left = 41L - (System.currentTimeMillis() - t0);
                if (left > 0) {
                    Thread.sleep(left);
                }
            }
            // Waits up to 100000 µs (100 ms) for an input buffer to carry end of stream, stamped
            // in µs since startTimeMs; if none frees up, the final drain is skipped.
            int idx = encoder.dequeueInputBuffer(100000L);
            if (idx >= 0) {
                encoder.queueInputBuffer(idx, 0, 0, (System.currentTimeMillis() - CallRecorder.startTimeMs) * 1000L,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                CallRecorder.drainEncoder(encoder, false, true);
            }
        } catch (Exception e) {
            Log.w("CallRecorder", "video", e);
            // Only the first error is kept, so a video failure does not overwrite an earlier
            // lastError.
            if (CallRecorder.lastError == null) {
                CallRecorder.lastError = CallRecorder.describeError(e);
            }
        } finally {
            try {
                encoder.stop();
            } catch (Exception ignored) {
            }
            encoder.release();
            out.release();
            CallRecorder.previewBufferA.clear();
            CallRecorder.previewBufferB.clear();
            // The field is nulled before release, so later readers of CallRecorder.overlayLayout
            // find null rather than a released layout.
            OverlayLayout layout = CallRecorder.overlayLayout;
            CallRecorder.overlayLayout = null;
            if (layout != null) {
                layout.release();
            }
        }
    }
}
