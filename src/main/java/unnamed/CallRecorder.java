/*
 * Records a call into one media file. start picks an AAC encoder, or a WAV writer when none
 * starts, opens a MediaMuxer, and launches an audio worker thread plus a video worker thread when
 * video is wanted. Audio chunks are taken from audioQueue by nextAudioChunk, brought to the
 * encoder's rate and channel count by toOutputChannels, queued by feedAudioSamples and drained by
 * drainEncoder into the muxer. Video frames are composed side by side from two sources; a side
 * with no frame gets a gradient, avatar and caption instead, and both sides get a name tag and mic
 * icon. The muxer starts only once the audio track exists and, for video, the video track or its
 * deadline is reached; encoded samples from before that wait in pendingSamples, and muxer state is
 * changed under muxerLock. stop halts the threads, finalises the file and copies it into the media
 * store, while saveSnapshot reuses the drawing path to produce one JPEG frame.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;
import org.webrtc.YuvHelper;
import org.webrtc.audio.JavaAudioDeviceModule;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Записывает звонок: звук в AAC (.m4a/.mp4) через MediaCodec, а если AAC-кодировщика нет — в WAV.
 * Если просили видео и кодировщик есть, две дорожки ставятся рядом в одном кадре и пишутся в .mp4.
 * Готовый файл выкладывается в медиатеку (Movies/ или Music/).
 */
public final class CallRecorder {

    private static final String TAG = "CallRecorder";

    /**
     * AAC MIME type: it selects the candidate encoders in createAacEncoder and names the format
     * they are configured with.
     */
    private static final String AUDIO_MIME = "audio/mp4a-latm";

    /**
     * Free-space floor checked by start: 200 × 1024 × 1024 = 209,715,200 bytes. With less than
     * this available in the recordings folder, no recording begins.
     */
    private static final long LOW_SPACE_BYTES = 200L * 1024 * 1024;
    /**
     * Subfolder name that publishToGallery places under Movies or Music in the relative path of
     * the media store entry.
     */
    private static final String RECORDINGS_DIR = "Сорока";

    /**
     * Shared instance. stop is synchronized on it, so calls to INSTANCE.stop run one after
     * another, while all other state here is static.
     */
    public static final CallRecorder INSTANCE = new CallRecorder();

    /** Размер кадра (ширина, высота) для высоты из настроек. */
    public static final Map RESOLUTION_TIERS = MapsKt.mapOf(new Pair[]{
            new Pair(720, new Pair(1280, 720)),
            new Pair(1080, new Pair(1920, 1080)),
            new Pair(1440, new Pair(2560, 1440))});

    /** Какие видеокодеки просим по порядку. */
    public static final List<String> VIDEO_MIMES = ListUtils.listOf(new String[]{
            MediaFormat.MIMETYPE_VIDEO_AVC,
            MediaFormat.MIMETYPE_VIDEO_HEVC});

    /**
     * Handed to AudioTap.attach when a recording starts.
     */
    public static JavaAudioDeviceModule audioDeviceModule;
    public static volatile Function1 listener;
    /**
     * Set true by start after all per-recording state is reset, and cleared first thing in stop.
     * When it is false and audioQueue is empty, nextAudioChunk returns an empty array.
     */
    public static volatile boolean recording;
    /**
     * Mute flag of the right pane in composeFrame; saveSnapshot sets it and resets it to false
     * afterwards.
     */
    public static volatile boolean localMuted;
    /**
     * Mute flag of the left pane in composeFrame.
     */
    public static volatile boolean peerMuted;
    /**
     * Level for the right pane's halo and mic bars; start resets it to zero.
     */
    public static volatile float micLevel;
    /**
     * Level for the left pane; saveSnapshot sets it to half of micLevel, and start resets it to
     * zero.
     */
    public static volatile float micLevelScaled;
    /**
     * Default used until start is given a config or saveSnapshot runs: tier height 1080 and two
     * pane colour sets.
     */
    public static RecordConfig settings = new RecordConfig(1080,
            new PaneColors("", null, new int[]{-8211969, -10067969}),
            new PaneColors("", null, new int[]{-11276842, -14104137}), "");
    /**
     * Pane size, caches and text metrics for the fallback drawing and the overlays. While it is
     * null, drawPane draws only video, with no name tag or mic icon.
     */
    public static OverlayLayout overlayLayout;
    /**
     * File being written; stop reads it, sets the field to null, and then either publishes the
     * file or deletes it.
     */
    public static File outputFile;
    /**
     * True only when video was asked for and an AAC encoder started. It selects the .mp4
     * extension, starts the video thread and makes the muxer wait for a video track.
     */
    public static boolean requireVideo;
    /**
     * Short description of why AAC failed. It is set when start falls back to WAV and cleared at
     * each start.
     */
    public static volatile String audioError;
    /**
     * Non-null only for a WAV recording; stop checks for it to decide whether to finish a WAV or
     * stop the muxer.
     */
    public static WavWriter wavWriter;
    /**
     * Wall-clock start in milliseconds. It is the base for video timestamps, the audio catch-up in
     * nextAudioChunk, the video deadline and the duration reported by stop.
     */
    public static long startTimeMs;
    /**
     * Created by start for AAC recordings. drainEncoder and stop read and change it under
     * muxerLock, and so does startMuxerIfReady, whose callers hold that lock.
     */
    public static MediaMuxer muxer;
    public static final Object muxerLock = new Object();
    /**
     * Set once the muxer has started. MediaMuxer accepts no new tracks after its start, which is
     * why drainEncoder adds a video track only while this is false.
     */
    public static boolean muxerStarted;
    /**
     * Each track index stays -1 until its encoder reports an output format and the track is added.
     * Samples for a -1 track are held as pending before the start and dropped after it.
     */
    public static int audioTrackIndex = -1;
    public static int videoTrackIndex = -1;
    /** Сэмплы, пришедшие до старта MediaMuxer. */
    public static final ArrayList<Triple> pendingSamples = new ArrayList<>();
    /**
     * Point after which the muxer starts without a video track; start sets it to the start time
     * plus 8000 ms.
     */
    public static long videoDeadlineMs;
    /**
     * Sample rate in which nextAudioChunk measures the audio position for its lag check; start
     * sets it to 48000.
     */
    public static int sampleRateSetting;
    /**
     * Ring of recent audio that nextAudioChunk reads to fill gaps; start resets its read and write
     * positions under the ring's own lock.
     */
    public static final AudioRingBuffer audioRing = new AudioRingBuffer(3);
    /**
     * Audio chunks for the audio thread. An empty array means stop, and stop offers one to wake a
     * waiting poll.
     */
    public static final LinkedBlockingQueue<short[]> audioQueue = new LinkedBlockingQueue<>();
    public static Thread audioThread;
    /**
     * AAC encoder for the current recording, or null when recording to WAV.
     */
    public static MediaCodec audioCodec;
    /**
     * Audio position converted to sampleRateSetting frames, which nextAudioChunk compares with the
     * elapsed time.
     */
    public static long audioFramesAtSettingRate;
    /**
     * Frames queued to the AAC encoder so far, that is samples divided by audioChannels; each
     * input timestamp is derived from it.
     */
    public static long audioSamplesWritten;
    /** Источник левой половины кадра. */
    public static final VideoSource videoSourceA = new VideoSource();
    /** Источник правой половины кадра. */
    public static final VideoSource videoSourceB = new VideoSource();
    /**
     * Null when the recording has no video.
     */
    public static Thread videoThread;
    /**
     * Output frame size. createVideoEncoder sets it to the size that started and saveSnapshot sets
     * it to the chosen tier; composeFrame splits the width into two panes.
     */
    public static int videoWidth = 1920;
    public static int videoHeight = 1080;
    /** Буфер для повёрнутого кадра. */
    public static ByteBuffer rotateScratch = ByteBuffer.allocateDirect(1);
    /**
     * Counts frames queued to the video encoder, while videoFramesMuxed counts video samples
     * written to the muxer; start resets both.
     */
    public static volatile int videoFramesEncoded;
    public static volatile int videoFramesMuxed;
    /**
     * Latest video problem as text. createVideoEncoder overwrites it, while drainEncoder and
     * feedVideoFrame set it only when it is still null.
     */
    public static volatile String lastError;
    /**
     * Read by feedVideoFrame when the encoder gives no Image: SemiPlanar selects NV12 packing, and
     * any other value selects a planar copy.
     */
    public static int colorFormat;
    /**
     * Rate and channel count of the running AAC encoder, set by createAacEncoder. toOutputChannels
     * and feedAudioSamples work in these units.
     */
    public static int audioRate = 48000;
    public static int audioChannels = 1;
    /**
     * Scaled-frame caches, A for the left pane and B for the right; saveSnapshot clears both when
     * it is done.
     */
    public static final PreviewBuffer previewBufferA = new PreviewBuffer(0);
    public static final PreviewBuffer previewBufferB = new PreviewBuffer(0);

    /** Громкость куска звука от 0 до 1 по RMS в децибелах. */
    public static float rmsLevel(short[] s) {
        // An empty chunk counts as silence, which also avoids dividing by zero below.
        if (s.length == 0) {
            return 0f;
        }
        double sum = 0;
        for (short v : s) {
            sum += (double) v * v;
        }
        double rms = Math.sqrt(sum / s.length);
        // An RMS below 1 would drive the log towards minus infinity, so it is treated as silence.
        if (rms < 1) {
            return 0f;
        }
        // The mapping is linear, with −50 dB giving 0 and −6 dB giving 1. Example: an RMS of 1000
        // gives 20·log10(1000/32768) ≈ −30.3 dB, so (−30.3 + 50) / 44 ≈ 0.45; full scale gives 0
        // dB, which clamps to 1.
        double db = Math.log10(rms / 32768.0) * 20.0;
        return MathUtils.clamp((float) ((db + 50.0) / 44.0), 0f, 1f);
    }

    /** Приводит моно к частоте и числу каналов, с которыми запущен кодировщик. */
    public static short[] toOutputChannels(short[] mono, int inRate) {
        // Rate conversion happens first, then stereo duplication. Example: 480 mono samples at
        // 48000 Hz with a 44100 Hz stereo encoder give 441 resampled values and an interleaved
        // array of 882.
        short[] r = resample(mono, inRate, audioRate);
        // For mono output the resampled array is returned as is, which is the input array itself
        // when the rates already match.
        if (audioChannels == 1) {
            return r;
        }
        short[] st = new short[r.length * 2];
        for (int i = 0; i < r.length; i++) {
            st[i * 2] = r[i];
            st[i * 2 + 1] = r[i];
        }
        return st;
    }

    /** Копирует три плоскости I420 размера w×h в b со сдвигом (dx, dy). */
    public static void copyI420Planes(ByteBuffer aY, int aYs, ByteBuffer aU, int aUs,
                                      ByteBuffer aV, int aVs, int w, int h,
                                      JavaI420Buffer b, int dx, int dy) {
        // Luma is copied at full size and offset. Chroma is copied at half size with dx and dy
        // halved, so callers pass even offsets to keep chroma aligned with luma.
        copyRegion(aY, aYs, w, h, b.getDataY(), b.getStrideY(), dx, dy);
        // Integer halving means an odd w or h leaves out the last chroma column or row.
        int hw = w / 2, hh = h / 2;
        copyRegion(aU, aUs, hw, hh, b.getDataU(), b.getStrideU(), dx / 2, dy / 2);
        copyRegion(aV, aVs, hw, hh, b.getDataV(), b.getStrideV(), dx / 2, dy / 2);
    }

    /** Собирает кадр: заливка, две половины с подписями и полоса между ними. */
    public static void composeFrame(JavaI420Buffer out, byte[] lumaFill, byte[] chromaFill) {
        // These relative puts fill each plane from its current position. lumaFill must fit the Y
        // plane and chromaFill each chroma plane, or put throws; the panes drawn below paint over
        // this fill.
        out.getDataY().put(lumaFill);
        out.getDataU().put(chromaFill);
        out.getDataV().put(chromaFill);

        // Each source returns a frame paired with its timestamp, or null. The frames are released
        // in the finally block even if drawing throws.
        Pair preview = videoSourceA.acquireFrame();
        Pair main = videoSourceB.acquireFrame();
        OverlayLayout ol = overlayLayout;
        // Example: at 1920 wide each pane is 960 wide, the left starting at x 0 and the right at x
        // 960. The divider is drawn last so that it covers the seam.
        int half = videoWidth / 2;
        try {
            // The left pane gets source A, the preview colours, the halved mic level, and
            // peerMuted as its muted flag. The right pane gets the other set.
            drawPane(out, ol, 0, half, preview, previewBufferA, settings.previewColors,
                    micLevelScaled, peerMuted);
            drawPane(out, ol, half, half, main, previewBufferB, settings.mainColors,
                    micLevel, localMuted);
            drawDividerGap(out, half);
        } finally {
            if (preview != null) {
                VideoFrame frame = (VideoFrame) preview.getFirst();
                if (frame != null) {
                    frame.release();
                }
            }
            if (main != null) {
                VideoFrame frame = (VideoFrame) main.getFirst();
                if (frame != null) {
                    frame.release();
                }
            }
        }
    }

    /**
     * Рисует половину кадра шириной width от x: видео, если есть кадр, иначе фон с аватаром и
     * подписью; поверх — плашку с именем и значок микрофона.
     */
    public static void drawPane(JavaI420Buffer out, OverlayLayout layout, int x, int width, Pair frameEntry,
                                PreviewBuffer cache, PaneColors colors, float level, boolean muted) {
        // With a frame, the pane is cropped and scaled into cache.buffer and then copied into out.
        // Without one, the gradient, avatar and caption are drawn instead, but only when a layout
        // exists.
        if (frameEntry != null) {
            VideoFrame videoFrame = (VideoFrame) frameEntry.getFirst();
            long timestamp = ((Number) frameEntry.getSecond()).longValue();
            JavaI420Buffer scaled = cache.buffer;
            // The cached buffer is rebuilt whenever its size differs from the pane, for example
            // after the tier changes.
            if (scaled == null || scaled.getWidth() != width || scaled.getHeight() != videoHeight) {
                cache.clear();
                scaled = JavaI420Buffer.allocate(width, videoHeight);
                cache.buffer = scaled;
            }
            // Кадр масштабируем заново, только когда он сменился.
            if (cache.lastTimestamp != timestamp) {
                // The scaled buffer is first set to black (Y 16, chroma 128). If the frame then
                // cannot be scaled or converted, the pane shows black rather than the previous
                // picture.
                ByteBuffer dataY = scaled.getDataY();
                int height = scaled.getHeight();
                for (int row = 0; row < height; row++) {
                    ((Buffer) dataY).position(scaled.getStrideY() * row);
                    int rowWidth = scaled.getWidth();
                    for (int col = 0; col < rowWidth; col++) {
                        dataY.put((byte) 16);
                    }
                }
                // Both chroma planes are cleared the same way, row by row at their own stride,
                // covering width/2 by height/2 samples.
                Pair[] chroma = new Pair[2];
                chroma[0] = new Pair(scaled.getDataU(), scaled.getStrideU());
                chroma[1] = new Pair(scaled.getDataV(), scaled.getStrideV());
                for (Pair plane : ListUtils.listOf(chroma)) {
                    ByteBuffer planeData = (ByteBuffer) plane.getFirst();
                    int stride = ((Number) plane.getSecond()).intValue();
                    int rows = scaled.getHeight() / 2;
                    for (int row = 0; row < rows; row++) {
                        ((Buffer) planeData).position(row * stride);
                        int cols = scaled.getWidth() / 2;
                        for (int col = 0; col < cols; col++) {
                            planeData.put((byte) -128);
                        }
                    }
                }
                int paneHeight = videoHeight;
                VideoFrame.Buffer source = videoFrame.getBuffer();
                // Rotation is brought into 0..359 even when it is negative: −90 becomes ((−90 %
                // 360) + 360) % 360 = 270. At 90 or 270 the source is shown on its side, so its
                // shown width and height swap.
                int rotation = (videoFrame.getRotation() % 360 + 360) % 360;
                boolean sideways = rotation % 180 != 0;
                int shownWidth = sideways ? source.getHeight() : source.getWidth();
                int shownHeight = sideways ? source.getWidth() : source.getHeight();
                if (shownWidth > 0 && shownHeight > 0) {
                    double paneW = width;
                    double paneH = paneHeight;
                    // Cover fit: the larger scale fills the pane, and the excess is cropped
                    // equally from both sides. Example: a 960×1080 pane and a 1280×720 frame at
                    // rotation 0 give scale max(0.75, 1.5) = 1.5 and a 640×720 crop at x 320, y 0,
                    // which is then scaled to 960×1080.
                    double scale = Math.max(paneW / shownWidth, paneH / shownHeight);
                    int cropW = (int) (paneW / scale);
                    int cropH = (int) (paneH / scale);
                    // For a sideways frame the crop is measured in source coordinates, so the
                    // pane's crop width and height swap back. Math.min keeps the crop within the
                    // source.
                    int cropWidth = Math.min(source.getWidth(), sideways ? cropH : cropW);
                    int cropHeight = Math.min(source.getHeight(), !sideways ? cropH : cropW);
                    int cropX = (source.getWidth() - cropWidth) / 2;
                    int cropY = (source.getHeight() - cropHeight) / 2;
                    // Panes smaller than 2×2 skip scaling and keep the black fill.
                    if (width >= 2 && paneHeight >= 2) {
                        // A sideways frame is scaled to the pane size with its sides swapped, so
                        // that after rotation it is exactly width × paneHeight.
                        int scaleWidth = sideways ? paneHeight : width;
                        int scaleHeight = sideways ? width : paneHeight;
                        VideoFrame.Buffer cropped = source.cropAndScale(cropX, cropY, cropWidth, cropHeight,
                                scaleWidth, scaleHeight);
                        VideoFrame.I420Buffer i420 = cropped.toI420();
                        // The cropped buffer is released as soon as its I420 copy exists; the I420
                        // copy itself is released in the finally block below.
                        cropped.release();
                        if (i420 != null) {
                            try {
                                // An unrotated frame already has the pane's size after scaling, so
                                // it is copied straight into the cache.
                                if (rotation == 0) {
                                    copyI420Planes(i420.getDataY(), i420.getStrideY(), i420.getDataU(),
                                            i420.getStrideU(), i420.getDataV(), i420.getStrideV(), width,
                                            paneHeight, scaled, 0, 0);
                                } else {
                                    ((Buffer) rotateScratch).clear();
                                    // The rotation writes packed I420 into rotateScratch: Y of
                                    // width × paneHeight, then U, then V, each of width/2 ×
                                    // paneHeight/2. Example: a 960×1080 pane gives 1,036,800 Y
                                    // bytes and 259,200 bytes per chroma plane, so V starts at
                                    // 1,296,000.
                                    YuvHelper.I420Rotate(i420.getDataY(), i420.getStrideY(), i420.getDataU(),
                                            i420.getStrideU(), i420.getDataV(), i420.getStrideV(), rotateScratch,
                                            scaleWidth, scaleHeight, rotation);
                                    int ySize = width * paneHeight;
                                    int chromaSize = width / 2 * (paneHeight / 2);
                                    copyI420Planes(sliceOf(rotateScratch, 0, ySize), width,
                                            sliceOf(rotateScratch, ySize, chromaSize), width / 2,
                                            sliceOf(rotateScratch, ySize + chromaSize, chromaSize), width / 2,
                                            width, paneHeight, scaled, 0, 0);
                                }
                            } finally {
                                i420.release();
                            }
                        }
                    }
                }
                // Storing the timestamp lets later calls with the same frame skip all of the above
                // and only copy the cached pane.
                cache.lastTimestamp = timestamp;
            }
            // This copy runs on every call, because composeFrame refills out before each frame.
            copyI420Planes(scaled.getDataY(), scaled.getStrideY(), scaled.getDataU(), scaled.getStrideU(),
                    scaled.getDataV(), scaled.getStrideV(), width, videoHeight, out, x, 0);
        } else if (layout != null) {
            int avatarSize = layout.avatarSize;
            int haloWidth = layout.haloWidth;
            // Reset so that the next real frame is scaled again, even if its timestamp equals the
            // one cached before this gap.
            cache.lastTimestamp = -1L;
            int[] gradient = colors.colors;
            String name = colors.name;
            int height = layout.height;
            HashMap backgrounds = layout.backgroundCache;
            // Backgrounds are cached per name and first gradient colour, so each gradient is
            // computed once for that pair.
            String backgroundKey = name + gradient[0];
            Object cachedBackground = backgrounds.get(backgroundKey);
            if (cachedBackground == null) {
                // Вертикальный градиент фона, заранее переведённый в Y, U и V по строкам.
                int top = ColorShade.mix(0.28F, gradient[0]);
                int bottom = ColorShade.mix(0.16F, gradient[1]);
                byte[] lumaRows = new byte[height];
                int halfHeight = height / 2;
                byte[] uRows = new byte[halfHeight];
                byte[] vRows = new byte[halfHeight];
                // Each row interpolates from top to bottom by t = row / (height − 1), so row 0
                // gets the top colour and the last row the bottom colour. Chroma is taken on even
                // rows only, one value per two rows, to match I420's vertical subsampling.
                for (int row = 0; row < height; row++) {
                    int red = Color.red(top);
                    int bottomRed = Color.red(bottom);
                    float t = (float) row / (height - 1);
                    int r = Math.round((bottomRed - red) * t + red);
                    int green = Color.green(top);
                    int g = Math.round((Color.green(bottom) - green) * t + green);
                    int blue = Color.blue(top);
                    int b = Math.round((Color.blue(bottom) - blue) * t + blue);
                    // Fixed-point conversion: the weighted sum of R, G and B is shifted right by
                    // 18 (divided by 262,144), offset by 16 and clamped to 16..235.
                    lumaRows[row] = (byte) MathUtils.clampInt((b * 25064 + (129057 * g + 65738 * r) >> 18) + 16, 16, 235);
                    if (row % 2 == 0) {
                        int chromaRow = row / 2;
                        // U and V are likewise shifted right by 18, offset by 128 and clamped to
                        // 16..240.
                        uRows[chromaRow] = (byte) MathUtils.clampInt((b * 112439 + (-37945 * r - 74494 * g) >> 18) + 128, 16, 240);
                        vRows[chromaRow] = (byte) MathUtils.clampInt((r * 112439 - 94154 * g - b * 18285 >> 18) + 128, 16, 240);
                    }
                }
                cachedBackground = new Triple(lumaRows, uRows, vRows);
                backgrounds.put(backgroundKey, cachedBackground);
            }
            Triple background = (Triple) cachedBackground;
            byte[] lumaRows = (byte[]) background.getFirst();
            byte[] uRows = (byte[]) background.getSecond();
            byte[] vRows = (byte[]) background.getThird();
            ByteBuffer dataY = out.getDataY();
            ByteBuffer dataU = out.getDataU();
            ByteBuffer dataV = out.getDataV();
            // Rows are painted layout.width wide starting at x, each at its row's stride offset.
            // Chroma is painted on even rows at half the row and half of x.
            int paneWidth = layout.width;
            byte[] lumaLine = new byte[paneWidth];
            byte[] chromaLine = new byte[paneWidth / 2];
            for (int row = 0; row < height; row++) {
                Arrays.fill(lumaLine, lumaRows[row]);
                ((Buffer) dataY).position(out.getStrideY() * row + x);
                dataY.put(lumaLine);
                if (row % 2 == 0) {
                    int chromaRow = row / 2;
                    Arrays.fill(chromaLine, uRows[chromaRow]);
                    int uOffset = out.getStrideU() * chromaRow;
                    int chromaX = x / 2;
                    ((Buffer) dataU).position(uOffset + chromaX);
                    dataU.put(chromaLine);
                    Arrays.fill(chromaLine, vRows[chromaRow]);
                    ((Buffer) dataV).position(out.getStrideV() * chromaRow + chromaX);
                    dataV.put(chromaLine);
                }
            }
            // Avatar sprites are cached per name and photo path, with one slot per halo level,
            // filled only when first needed.
            int haloLevels = layout.haloLevels;
            HashMap avatars = layout.avatarCache;
            String photoPath = colors.avatarPath;
            String avatarKey = name + photoPath;
            Object cachedAvatars = avatars.get(avatarKey);
            if (cachedAvatars == null) {
                cachedAvatars = new YuvSprite[haloLevels];
                avatars.put(avatarKey, cachedAvatars);
            }
            YuvSprite[] avatarFrames = (YuvSprite[]) cachedAvatars;
            // The level is quantised into haloLevels steps. Example: with 5 levels the index runs
            // 0..4, and a level of 0.6 picks round(2.4) = 2.
            haloLevels--;
            float maxLevel = haloLevels;
            int levelIndex = MathUtils.clampInt(Math.round(level * maxLevel), 0, haloLevels);
            YuvSprite avatar = avatarFrames[levelIndex];
            if (avatar == null) {
                // The bitmap leaves haloWidth on each side of the avatar for the rings.
                int size = haloWidth * 2 + avatarSize;
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                float sizeF = size;
                float center = sizeF / 2.0F;
                float avatarSizeF = avatarSize;
                float radius = avatarSizeF / 2.0F;
                float levelFraction = levelIndex / maxLevel;
                // Кольца вокруг аватара растут с громкостью.
                for (int ring = 1; ring < 3; ring++) {
                    float ringF = ring;
                    // Ring alpha grows with level and falls with ring index. Example: at
                    // levelFraction 0.5, ring 1 gets round(0.65 × 0.23 × 255) = 38 and ring 2 gets
                    // 18; their radii reach beyond the avatar edge by 1.0 and 1.55 times haloWidth
                    // × levelFraction / 2.
                    int alpha = MathUtils.clampInt(Math.round((levelFraction * 0.7F + 0.3F) * (0.35F - ringF * 0.12F) * 255.0F), 0, 255);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.argb(alpha, 255, 255, 255));
                    canvas.drawCircle(center, center,
                            (0.55F * ringF + 0.45F) * (haloWidth * levelFraction) / 2.0F + radius, paint);
                }
                HashMap photos = layout.photoCache;
                Bitmap photo;
                // Photos are decoded once per path and cached. A failed decode leaves photo null
                // and is not cached, so it is tried again the next time a sprite is built.
                if (photoPath != null) {
                    photo = (Bitmap) photos.get(photoPath);
                    if (photo == null) {
                        try {
                            photo = BitmapFactory.decodeFile(photoPath);
                            if (photo != null) {
                                int min = Math.min(1024, avatarSize);
                                // Only photos wider than twice the limit are reduced, to the
                                // limit's width with the aspect ratio kept. Example: avatarSize
                                // 300 and a 2000×1500 photo give 300×225.
                                if (photo.getWidth() > min * 2) {
                                    photo = Bitmap.createScaledBitmap(photo, min,
                                            photo.getHeight() * min / photo.getWidth(), true);
                                }
                            }
                        } catch (Exception e) {
                            photo = null;
                        }
                        if (photo != null) {
                            photos.put(photoPath, photo);
                        }
                    }
                } else {
                    photo = null;
                }
                if (photo != null) {
                    Shader shader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    // Scaling by the shorter side makes the photo cover the whole circle, and the
                    // translation centres it on the bitmap.
                    float scale = avatarSizeF / Math.min(photo.getWidth(), photo.getHeight());
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(center - photo.getWidth() * scale / 2.0F,
                            center - photo.getHeight() * scale / 2.0F);
                    shader.setLocalMatrix(matrix);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setShader(shader);
                    canvas.drawCircle(center, center, radius, paint);
                } else {
                    // Без фото — градиентный круг с инициалами.
                    float start = center - radius;
                    float end = center + radius;
                    LinearGradient fill = new LinearGradient(start, start, end, end, gradient[0], gradient[1],
                            Shader.TileMode.CLAMP);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setShader(fill);
                    canvas.drawCircle(center, center, radius, paint);
                    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextSize(avatarSizeF * 0.38F);
                    textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    // Initials are the uppercased first letters of the first two
                    // whitespace-separated words: "ab cd ef" gives "AC", and a blank name gives
                    // "?".
                    String trimmed = StringChecks.trim(name).toString();
                    Pattern pattern = Pattern.compile("\\s+");
                    Matcher matcher = pattern.matcher(trimmed);
                    List<String> words;
                    // When there is no whitespace, the whole trimmed name is a single word.
                    if (!matcher.find()) {
                        words = ListUtils.singletonList(trimmed.toString());
                    } else {
                        ArrayList<String> parts = new ArrayList<>(10);
                        int partStart = 0;
                        do {
                            parts.add(trimmed.subSequence(partStart, matcher.start()).toString());
                            partStart = matcher.end();
                        } while (matcher.find());
                        parts.add(trimmed.subSequence(partStart, trimmed.length()).toString());
                        words = parts;
                    }
                    Iterable firstWords = FragmentListUtil.take(2, words);
                    ArrayList<Character> initials = new ArrayList<>();
                    for (String word : (Iterable<String>) firstWords) {
                        Character first = word.length() == 0 ? null : word.charAt(0);
                        Character upper = first != null ? Character.toUpperCase(first.charValue()) : null;
                        if (upper != null) {
                            initials.add(upper);
                        }
                    }
                    String letters = FragmentListUtil.joinToString(initials, "", null, null, null, 62);
                    // Subtracting half of ascent plus descent centres the glyphs vertically on
                    // center.
                    canvas.drawText(letters.length() == 0 ? "?" : letters, center,
                            center - (fontMetrics.ascent + fontMetrics.descent) / 2.0F, textPaint);
                }
                Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                stroke.setColor(1728053247);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeWidth(sizeF / 90.0F);
                canvas.drawCircle(center, center, radius, stroke);
                // The sprite is converted to YUV once and stored in its level slot for reuse.
                avatar = new YuvSprite(bitmap);
                avatarFrames[levelIndex] = avatar;
            }
            int size = haloWidth * 2 + avatarSize;
            // Coordinates are halved, floored and doubled so they land on even pixels, which keeps
            // chroma aligned. Example: pane width 960 and sprite size 400 give x + 280; height
            // 1080 gives y = (540 − 200 − 77) / 2 × 2 = 262, which places the avatar above the
            // centre.
            int avatarX = (width - size) / 4 * 2 + x;
            int paneHeight = videoHeight;
            int avatarY = (paneHeight / 2 - size / 2 - paneHeight / 14) / 2 * 2;
            avatar.drawInto(out, avatarX, avatarY);
            float textSize = layout.textSize;
            HashMap labels = layout.labelCache;
            // Captions are keyed with a prefix so they do not collide with the name tags stored
            // under the bare name in the same cache.
            String captionKey = "caption:".concat(name);
            Object cachedCaption = labels.get(captionKey);
            if (cachedCaption == null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(1.35F * textSize);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                paint.setShadowLayer(paint.getTextSize() / 6.0F, 0.0F, paint.getTextSize() / 12.0F,
                        Integer.MIN_VALUE);
                if (StringChecks.isBlank(name)) {
                    // A blank name is drawn as a placeholder label, while the cache key keeps the
                    // original name.
                    name = "Без имени";
                }
                // Sizes are rounded to even and then increased by 2, so they stay even. Example:
                // text 200 wide with textSize 40 gives round(240) / 2 × 2 + 2 = 242.
                int captionWidth = Math.round(paint.measureText(name) + textSize) / 2 * 2 + 2;
                int captionHeight = Math.round(paint.getTextSize() * 1.6F) / 2 * 2 + 2;
                Bitmap bitmap = Bitmap.createBitmap(captionWidth, captionHeight, Bitmap.Config.ARGB_8888);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                new Canvas(bitmap).drawText(name, textSize / 2.0F,
                        captionHeight / 2.0F - (fontMetrics.ascent + fontMetrics.descent) / 2.0F, paint);
                cachedCaption = new YuvSprite(bitmap);
                labels.put(captionKey, cachedCaption);
            }
            YuvSprite caption = (YuvSprite) cachedCaption;
            // The caption is centred horizontally on the pane and placed margin below the avatar
            // sprite.
            caption.drawInto(out, (width - caption.width) / 4 * 2 + x, (avatarY + size + layout.margin) / 2 * 2);
        }
        // The name tag and mic icon are drawn over both the video pane and the fallback pane.
        if (layout == null) {
            return;
        }
        int margin = layout.margin;
        float textSize = layout.textSize;
        HashMap labels = layout.labelCache;
        String name = colors.name;
        Object cachedTag = labels.get(name);
        int iconColor = Color.WHITE;
        if (cachedTag == null) {
            // Плашка с именем в правом верхнем углу.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            String text;
            if (StringChecks.isBlank(name)) {
                text = "Без имени";
            } else {
                text = name;
            }
            float measureText = paint.measureText(text);
            float padding = textSize * 0.7F;
            // The width covers the text plus padding on both sides, and the height is 1.8 ×
            // textSize; both are kept even.
            int tagWidth = Math.round(padding * 2.0F + measureText) / 2 * 2 + 2;
            int tagHeight = Math.round(textSize * 1.8F) / 2 * 2 + 2;
            Bitmap bitmap = Bitmap.createBitmap(tagWidth, tagHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            float tagHeightF = tagHeight;
            RectF rect = new RectF(0.0F, 0.0F, tagWidth, tagHeightF);
            // A corner radius of half the height gives fully rounded ends.
            float corner = tagHeightF / 2.0F;
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(-1946157056);
            canvas.drawRoundRect(rect, corner, corner, background);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            canvas.drawText(text, padding, corner - (fontMetrics.ascent + fontMetrics.descent) / 2.0F, paint);
            cachedTag = new YuvSprite(bitmap);
            labels.put(name, cachedTag);
        }
        YuvSprite tag = (YuvSprite) cachedTag;
        int right = x + width;
        // The tag is right-aligned, margin from the pane's right edge, on an even x.
        tag.drawInto(out, (right - tag.width - margin) / 2 * 2, margin);
        int bars;
        // -1 marks the muted icon; otherwise the level maps to 0..4 lit bars, so 0.6 gives
        // round(2.4) = 2. With keys −1..4, at most six icons are cached.
        if (muted) {
            bars = -1;
        } else {
            bars = MathUtils.clampInt(Math.round(4.0F * level), 0, 4);
        }
        HashMap icons = layout.micIconCache;
        Integer iconKey = bars;
        Object cachedIcon = icons.get(iconKey);
        if (cachedIcon == null) {
            // Значок микрофона (перечёркнутый, если звук выключен) и четыре полоски громкости.
            int iconHeight = layout.micIconHeight;
            float iconH = iconHeight;
            // The width is 1.55 × height with the low bit cleared to keep it even.
            int iconWidth = (int) (1.55F * iconH) & ~1;
            Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            RectF rect = new RectF(0.0F, 0.0F, iconWidth, iconH);
            float corner = iconH / 2.0F;
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(-1509949440);
            canvas.drawRoundRect(rect, corner, corner, background);
            // iconColor changes only for the muted icon, so unmuted icons stay white.
            if (muted) {
                iconColor = -50384;
            }
            Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
            line.setColor(iconColor);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(iconH / 16.0F);
            Paint.Cap cap = Paint.Cap.ROUND;
            line.setStrokeCap(cap);
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(iconColor);
            float micX = 0.5F * iconH;
            float micTop = 0.2F * iconH;
            float micBottom = iconH * 0.54F;
            float micHalf = micTop / 2.0F;
            canvas.drawRoundRect(new RectF(micX - micHalf, micTop, micX + micHalf, micBottom), micHalf, micHalf, fill);
            float arcRadius = 0.95F * micTop;
            float arcY = micBottom - 0.25F * micTop;
            float arcBottom = arcY + arcRadius;
            canvas.drawArc(new RectF(micX - arcRadius, arcY - arcRadius, micX + arcRadius, arcBottom), 0.0F, 180.0F,
                    false, line);
            // The stand runs from the bottom of the arc down to 80% of the height, with a base
            // line across its foot.
            float standY = iconH * 0.8F;
            canvas.drawLine(micX, arcBottom, micX, standY, line);
            float baseHalf = micTop * 0.7F;
            canvas.drawLine(micX - baseHalf, standY, micX + baseHalf, standY, line);
            if (muted) {
                Paint slash = new Paint(Paint.ANTI_ALIAS_FLAG);
                slash.setColor(iconColor);
                slash.setStrokeWidth(iconH / 13.0F);
                slash.setStrokeCap(cap);
                canvas.drawLine(iconH * 0.24F, 0.22F * iconH, 0.76F * iconH, standY, slash);
            }
            float barWidth = iconH * 0.09F;
            float barGap = 0.06F * iconH;
            float barsX = 0.98F * iconH;
            float barsBottom = 0.72F * iconH;
            // Each bar is 0.11 × iconH taller than the one before, starting from 0.18 × iconH. A
            // bar is lit when its index is below bars, so bars = 2 lights the first two.
            for (int bar = 0; bar < 4; bar++) {
                boolean lit = !muted && bar < bars;
                float barF = bar;
                float barLeft = (barWidth + barGap) * barF + barsX;
                RectF barRect = new RectF(barLeft, barsBottom - (0.11F * barF + 0.18F) * iconH, barLeft + barWidth,
                        barsBottom);
                float barCorner = barWidth / 2.0F;
                Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                barPaint.setColor(lit ? -11870592 : 1509949439);
                canvas.drawRoundRect(barRect, barCorner, barCorner, barPaint);
            }
            YuvSprite sprite = new YuvSprite(bitmap);
            icons.put(iconKey, sprite);
            cachedIcon = sprite;
        }
        YuvSprite icon = (YuvSprite) cachedIcon;
        // The icon sits in the pane's bottom-right corner, margin from both edges, on even
        // coordinates.
        icon.drawInto(out, (right - icon.width - margin) / 2 * 2, (videoHeight - icon.height - margin) / 2 * 2);
    }

    /** Копирует плоскость w×h построчно в плоскость Image с её шагом строки. */
    public static void copyPlane(ByteBuffer src, int srcStride, int w, int h,
                                 Image.Plane dst) {
        // Each row is put at the start of its destination row, so only w bytes per row are written
        // and any padding up to the row stride is left alone. This requires a pixel stride of 1.
        ByteBuffer out = dst.getBuffer();
        for (int y = 0; y < h; y++) {
            // A per-row duplicate leaves src's position and limit untouched for the caller.
            ByteBuffer row = src.duplicate();
            ((Buffer) row).position(y * srcStride);
            ((Buffer) row).limit(y * srcStride + w);
            ((Buffer) out).position(dst.getRowStride() * y);
            out.put(row);
        }
    }

    /**
     * Copies a w×h block from src, with row pitch srcStride, into dst at column dx and row dy,
     * with row pitch dstStride. src's position is not moved, but dst's position is left after the
     * last row written.
     */
    public static void copyRegion(ByteBuffer src, int srcStride, int w, int h,
                                  ByteBuffer dst, int dstStride, int dx, int dy) {
        for (int y = 0; y < h; y++) {
            ByteBuffer row = src.duplicate();
            ((Buffer) row).position(y * srcStride);
            ((Buffer) row).limit(y * srcStride + w);
            ((Buffer) dst).position((dy + y) * dstStride + dx);
            dst.put(row);
        }
    }

    // --- аудио ------------------------------------------------------------------------------

    /**
     * Создаёт кодировщик AAC. Перебирает кодировщики и варианты частоты, каналов и профиля, пока
     * один не запустится.
     */
    public static MediaCodec createAacEncoder(int sampleRate) {
        // Collects the name of every encoder that lists the AAC MIME type, in the order
        // MediaCodecList reports them.
        List<String> candidates = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String t : info.getSupportedTypes()) {
                if (StringsKt.equals(t, AUDIO_MIME, true)) {
                    candidates.add(info.getName());
                    break;
                }
            }
        }
        // When no encoder lists AAC, the empty name makes the loop below call createEncoderByType
        // instead.
        if (candidates.isEmpty()) {
            candidates.add("");
        }
        Exception last = null;
        for (String name : candidates) {
            // Shapes are tried per encoder in this order: requested rate mono, 44100 Hz mono,
            // requested rate mono with the LC profile set, and 44100 Hz stereo.
            for (Triple shape : ListUtils.listOf(new Triple[]{
                    new Triple(sampleRate, 1, Boolean.FALSE),
                    new Triple(44100, 1, Boolean.FALSE),
                    new Triple(sampleRate, 1, Boolean.TRUE),
                    new Triple(44100, 2, Boolean.FALSE)})) {
                int rate = ((Number) shape.getFirst()).intValue();
                int ch = ((Number) shape.getSecond()).intValue();
                boolean setLcProfile = (Boolean) shape.getThird();
                MediaCodec codec;
                try {
                    codec = name.length() == 0
                            ? MediaCodec.createEncoderByType(AUDIO_MIME)
                            : MediaCodec.createByCodecName(name);
                } catch (Exception e) {
                    // Этот кодировщик не создаётся — переходим к следующему.
                    last = e;
                    break;
                }
                try {
                    MediaFormat f = MediaFormat.createAudioFormat(AUDIO_MIME, rate, ch);
                    // The bit rate is 64000 per channel, so stereo asks for 128000.
                    f.setInteger(MediaFormat.KEY_BIT_RATE, ch * 64000);
                    if (setLcProfile) {
                        f.setInteger(MediaFormat.KEY_AAC_PROFILE,
                                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    }
                    codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    codec.start();
                    // The accepted rate and channel count are stored for toOutputChannels and
                    // feedAudioSamples, since they can differ from the requested rate.
                    audioRate = rate;
                    audioChannels = ch;
                    Log.i(TAG, "aac " + codec.getName() + " " + rate + "Hz ch=" + ch
                            + " profile=" + setLcProfile);
                    return codec;
                } catch (Exception e) {
                    last = e;
                    Log.w(TAG, "aac " + name + " " + rate + "Hz ch=" + ch +
                            " profile=" + setLcProfile + ": " + describeError(e));
                    // A codec that failed to configure or start is released before the next shape
                    // is tried.
                    codec.release();
                }
            }
        }
        if (last != null) {
            // The last failure is rethrown unchanged, checked exceptions included.
            throw sneakyThrow(last);
        }
        throw new IllegalStateException("AAC недоступен");
    }

    // --- видео ------------------------------------------------------------------------------

    /**
     * Создаёт кодировщик видео, перебирая кодировщики H.264/H.265 и размеры кадра от выбранного
     * вниз. Если ни один не запустился, причины кладутся в lastError и бросается исключение.
     */
    public static MediaCodec createVideoEncoder() {
        // Only encoders are collected; order then holds the (codec, MIME) pairs to try.
        List<MediaCodecInfo> all = new ArrayList<>();
        for (MediaCodecInfo i : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (i.isEncoder()) {
                all.add(i);
            }
        }
        List<Pair> order = new ArrayList<>();
        // Кодировщик, выбранный в настройках, пробуем первым.
        if (settings.encoderName.length() > 0) {
            MediaCodecInfo pref = null;
            for (MediaCodecInfo i : all) {
                if (Intrinsics.areEqual(i.getName(), settings.encoderName)) {
                    pref = i;
                    break;
                }
            }
            if (pref != null) {
                String mime = null;
                for (String m : VIDEO_MIMES) {
                    for (String t : pref.getSupportedTypes()) {
                        if (StringsKt.equals(t, m, true)) {
                            mime = m;
                            break;
                        }
                    }
                    if (mime != null) {
                        break;
                    }
                }
                if (mime != null) {
                    order.add(new Pair(pref, mime));
                }
            }
        }
        // Next come every AVC encoder and then every HEVC encoder, each codec name once, so a
        // codec already in order, such as the preferred one, is skipped.
        for (String mime : VIDEO_MIMES) {
            nextCodec:
            for (MediaCodecInfo i : all) {
                for (String t : i.getSupportedTypes()) {
                    if (StringsKt.equals(t, mime, true)) {
                        for (Pair known : order) {
                            if (Intrinsics.areEqual(((MediaCodecInfo) known.getFirst()).getName(), i.getName())) {
                                continue nextCodec;
                            }
                        }
                        order.add(new Pair(i, mime));
                        break;
                    }
                }
            }
        }
        List<String> diag = new ArrayList<>();
        Exception last = null;
        for (Pair cand : order) {
            MediaCodecInfo info = (MediaCodecInfo) cand.getFirst();
            String mime = (String) cand.getSecond();
            MediaCodecInfo.CodecCapabilities caps = null;
            // Capabilities may be unavailable. In that case the flexible YUV format is assumed and
            // no size is filtered out.
            try {
                caps = info.getCapabilitiesForType(mime);
            } catch (Exception ignored) {
            }
            int[] colors;
            List avail;
            if (caps != null && (colors = caps.colorFormats) != null) {
                avail = ArrayUtils.asList(colors);
            } else {
                avail = ListUtils.singletonList(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            }
            Integer fmt = null;
            // Input formats are preferred in this order, and the first one the codec lists is
            // used.
            for (Integer c : ListUtils.listOf(new Integer[]{
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar})) {
                if (avail.contains(c.intValue())) {
                    fmt = c;
                    break;
                }
            }
            if (fmt == null) {
                diag.add(info.getName() + ": нет входа YUV420 ("
                        + FragmentListUtil.joinToString(avail, null, null, null, new ValueLabel(1), 31) + ")");
                continue;
            }
            // Looks up the tier for the configured height; a height not in the table falls back to
            // 1920×1080.
            Pair top = (Pair) RESOLUTION_TIERS.get(settings.height);
            if (top == null) {
                top = new Pair(1920, 1080);
            }
            // Сначала выбранный размер, затем меньшие из таблицы, в конце 848×480.
            ArrayList smaller = new ArrayList<>();
            // Example: height 1440 puts 2560×1440 first, then the 720 and 1080 tiers ordered by
            // SizeComparator, and finally 848×480.
            for (Object tier : RESOLUTION_TIERS.values()) {
                if (((Number) ((Pair) tier).getFirst()).intValue() < ((Number) top.getFirst()).intValue()) {
                    smaller.add(tier);
                }
            }
            List sizes = FragmentListUtil.plus(FragmentListUtil.plus(ListUtils.singletonList(top), CollectionUtils.sortedBy(smaller, new SizeComparator(0))),
                    ListUtils.singletonList(new Pair(848, 480)));
            for (Object entry : sizes) {
                Pair size = (Pair) entry;
                int w = ((Number) size.getFirst()).intValue();
                int h = ((Number) size.getSecond()).intValue();
                if (caps != null) {
                    MediaCodecInfo.VideoCapabilities vc = caps.getVideoCapabilities();
                    // Sizes the codec reports as unsupported are skipped without creating it.
                    if (vc != null && !vc.isSizeSupported(w, h)) {
                        continue;
                    }
                }
                MediaCodec codec;
                try {
                    codec = MediaCodec.createByCodecName(info.getName());
                } catch (Exception e) {
                    last = e;
                    diag.add(info.getName() + ": не создался: " + describeError(e));
                    // If the codec cannot be created at all, its remaining sizes are skipped and
                    // the next codec is tried.
                    break;
                }
                try {
                    MediaFormat f = MediaFormat.createVideoFormat(mime, w, h);
                    f.setInteger(MediaFormat.KEY_COLOR_FORMAT, fmt);
                    // The bit rate scales with pixel count from 2.5 Mbit/s at 1280×720, and long
                    // arithmetic keeps 2,500,000 × w × h from overflowing. Example: 1920×1080
                    // gives 2,500,000 × 2,073,600 / 921,600 = 5,625,000.
                    f.setInteger(MediaFormat.KEY_BIT_RATE, (int) (2_500_000L * w * h / (1280L * 720L)));
                    f.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
                    f.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
                    codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    codec.start();
                    // The size that started becomes the output frame size used for composing and
                    // feeding frames.
                    videoWidth = w;
                    videoHeight = h;
                    Log.i(TAG, "video " + codec.getName() + " " + mime + " " + w + "x" + h +
                            " " + colorFormatName(fmt.intValue()));
                    return codec;
                } catch (Exception e) {
                    last = e;
                    diag.add(info.getName() + " " + w + "x" + h + ": " + describeError(e));
                    Log.w(TAG, "video " + info.getName() + " " + w + "x" + h + ": " +
                            describeError(e));
                    codec.release();
                }
            }
        }
        // В сообщение идут последние три причины.
        String tried;
        if (order.isEmpty()) {
            tried = "нет кодировщика H.264/H.265";
        } else {
            // Only the last three diagnostics are joined. When there are none, the last
            // exception's description or a fixed text is used.
            List<String> tail = diag.size() <= 3 ? new ArrayList<>(diag)
                    : new ArrayList<>(diag.subList(diag.size() - 3, diag.size()));
            tried = FragmentListUtil.joinToString(tail, "; ", null, null, null, 62);
            if (tried.length() == 0) {
                tried = last != null ? describeError(last) : "видео недоступно";
            }
        }
        // lastError holds the summary before the throw below.
        lastError = tried;
        if (last != null) {
            throw sneakyThrow(last);
        }
        throw new IllegalStateException(lastError);
    }

    /** Кладёт готовый файл в галерею и возвращает запись для показа. */
    public static RecordingInfo publishToGallery(Context ctx, File file,
                                                 long durationMs) throws IOException {
        // The extension decides video or audio: .mp4 goes to Movies, and anything else goes to
        // Music.
        boolean video = FileUtils.getExtension(file).equals("mp4");
        // The display name uses the current time with dashes between hours and minutes, formatted
        // in the Russian locale.
        String name = TextConcat.concat("Звонок ", new SimpleDateFormat("yyyy-MM-dd HH-mm",
                new Locale("ru")).format(new Date()), ".", FileUtils.getExtension(file));
        long size = file.length();

        // Before Android 10 the file stays where it is, and its own path is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new RecordingInfo(Uri.fromFile(file), Objects.requireNonNull(file.getPath()), size,
                    durationMs, video, file.getParent() == null ? "" : file.getParent());
        }

        String subdir = RECORDINGS_DIR;
        // The relative path is Movies or Music followed by the recordings subfolder.
        String relative = (video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_MUSIC)
                + "/" + subdir;
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The MIME type is video/mp4 for mp4, audio/x-wav for wav, and audio/mp4 for everything
        // else, such as m4a.
        cv.put(MediaStore.MediaColumns.MIME_TYPE,
                video ? "video/mp4" : FileUtils.getExtension(file).equals("wav") ? "audio/x-wav" : "audio/mp4");
        cv.put(MediaStore.MediaColumns.RELATIVE_PATH, relative);
        // IS_PENDING hides the entry from other apps while the bytes are copied; it is cleared
        // after the copy.
        cv.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri collection = video
                ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                : MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        ContentResolver resolver = ctx.getContentResolver();
        Uri uri = resolver.insert(collection, cv);
        // If the media store refuses the insert, the local file is returned as is.
        if (uri == null) {
            return new RecordingInfo(Uri.fromFile(file), Objects.requireNonNull(file.getPath()), size,
                    durationMs, video, file.getParent() == null ? "" : file.getParent());
        }
        OutputStream target = resolver.openOutputStream(uri);
        if (target != null) {
            // Both streams are closed when the copy ends or throws. An IOException propagates to
            // the caller before the pending flag is cleared.
            try (OutputStream os = target;
                 FileInputStream is = new FileInputStream(file)) {
                IoUtils.copy(is, os);
            }
        }
        cv.clear();
        cv.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, cv, null, null);
        // Копия уже в медиатеке, временный файл больше не нужен.
        file.delete();
        // The returned record points at the media store entry and carries the display name and the
        // relative path.
        return new RecordingInfo(uri, name, size, durationMs, video, relative);
    }

    /** Передискретизация линейной интерполяцией. */
    public static short[] resample(short[] in, int inRate, int outRate) {
        // The same rate or empty input returns the input array itself, not a copy.
        if (inRate == outRate || in.length == 0) {
            return in;
        }
        // The length is computed in long. Example: 480 samples from 48000 Hz to 44100 Hz give 480
        // × 44100 / 48000 = 441.
        int outLen = (int) ((long) in.length * outRate / inRate);
        short[] out = new short[outLen];
        for (int i = 0; i < outLen; i++) {
            // Output sample i sits at input position i × inRate / outRate. Example: for i = 1 that
            // is 1.088, which blends in[1] and in[2] with weights 0.912 and 0.088.
            double pos = (double) i * inRate / outRate;
            int idx = (int) pos;
            if (idx > in.length - 1) {
                idx = in.length - 1;
            }
            // At the end, the last input sample is repeated rather than reading past the array.
            int nextIdx = Math.min(idx + 1, in.length - 1);
            double frac = pos - idx;
            // The cast to short truncates toward zero.
            out[i] = (short) (in[idx] * (1 - frac) + in[nextIdx] * frac);
        }
        return out;
    }

    /** Отдельное представление участка буфера длиной length от offset. */
    public static ByteBuffer sliceOf(ByteBuffer buffer, int offset, int length) {
        // Works on a duplicate, so buffer's own position and limit are untouched; the returned
        // slice is indexed from 0 at offset.
        ByteBuffer view = buffer.duplicate();
        ((Buffer) view).position(offset);
        ((Buffer) view).limit(offset + length);
        return view.slice();
    }

    /** Рисует кадр записи без видео с заданными настройками и сохраняет его в кэш как JPEG. */
    public static String saveSnapshot(Context ctx, RecordConfig cfg,
                                      float micLevel, boolean muted) throws IOException {
        // settings, videoWidth, videoHeight, micLevel and micLevelScaled stay set after this
        // returns. Only overlayLayout, the preview caches and localMuted are reset in the
        // finally block.
        settings = cfg;
        // Uses the same tier lookup and 1920×1080 fallback as createVideoEncoder.
        Pair tier = (Pair) RESOLUTION_TIERS.get(cfg.height);
        if (tier == null) {
            tier = new Pair(1920, 1080);
        }
        videoWidth = ((Number) tier.getFirst()).intValue();
        videoHeight = ((Number) tier.getSecond()).intValue();
        // A fresh layout is built on each call, sized to one pane, and released and cleared in the
        // finally block.
        overlayLayout = new OverlayLayout(videoWidth / 2, videoHeight);
        CallRecorder.micLevel = micLevel;
        micLevelScaled = micLevel * 0.5f;
        // composeFrame passes localMuted to the right pane as its muted flag.
        localMuted = muted;

        JavaI420Buffer out = JavaI420Buffer.allocate(videoWidth, videoHeight);
        try {
            // Black fill sized to the planes composeFrame fills: Y 16, and chroma 128 written as
            // the byte −128.
            int lumaSize = videoWidth * videoHeight;
            byte[] lumaFill = new byte[lumaSize];
            Arrays.fill(lumaFill, (byte) 16);
            byte[] chromaFill = new byte[videoWidth / 2 * (videoHeight / 2)];
            Arrays.fill(chromaFill, (byte) -128);
            composeFrame(out, lumaFill, chromaFill);

            // Переводим в NV21, который понимает YuvImage.
            byte[] nv21 = new byte[lumaSize * 3 / 2];
            ByteBuffer y = out.getDataY();
            ByteBuffer u = out.getDataU();
            ByteBuffer v = out.getDataV();
            // Y rows are copied without their stride padding into the tightly packed NV21 array.
            for (int r = 0; r < videoHeight; r++) {
                ((Buffer) y).position(out.getStrideY() * r);
                y.get(nv21, r * videoWidth, videoWidth);
            }
            // After the Y block, NV21 interleaves chroma with V first and then U. The absolute
            // gets leave the u and v positions unchanged.
            int uv = lumaSize;
            for (int r = 0; r < videoHeight / 2; r++) {
                for (int c = 0; c < videoWidth / 2; c++) {
                    nv21[uv++] = v.get(out.getStrideV() * r + c);
                    nv21[uv++] = u.get(out.getStrideU() * r + c);
                }
            }
            // A fixed file name in the cache directory, so each snapshot replaces the previous
            // one.
            File snap = new File(ctx.getCacheDir(), "record-preview.jpg");
            try (FileOutputStream fos = new FileOutputStream(snap)) {
                new YuvImage(nv21, ImageFormat.NV21, videoWidth, videoHeight,
                        null).compressToJpeg(new Rect(0, 0, videoWidth, videoHeight),
                        90, fos);
            }
            return snap.getPath();
        } finally {
            out.release();
            previewBufferA.clear();
            previewBufferB.clear();
            if (overlayLayout != null) {
                overlayLayout.release();
            }
            overlayLayout = null;
            localMuted = false;
        }
    }

    /**
     * Readable colour-format name for logs. Unknown values are printed as hex, so 255 gives 0xff.
     */
    public static String colorFormatName(int fmt) {
        switch (fmt) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                return "I420";
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return "NV12";
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                return "YUV420Flexible";
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface:
                return "Surface";
            default:
                return TextConcat.concat("0x", Integer.toHexString(fmt));
        }
    }

    /** Короткое описание исключения: код ошибки кодека или имя класса с сообщением. */
    public static String describeError(Exception e) {
        // Codec errors are reported by their error code, formatted by ErrorCodeFormatter after a
        // prefix text.
        if (e instanceof MediaCodec.CodecException) {
            return ErrorCodeFormatter.format(((MediaCodec.CodecException) e).getErrorCode(),
                    "кодировщик вернул ошибку ");
        }
        String msg = e.getMessage();
        // Otherwise the result is the simple class name, followed by ": message" when a message
        // exists.
        return e.getClass().getSimpleName().concat(msg != null ? ": ".concat(msg) : "");
    }

    /** Чёрная вертикальная полоса между половинами кадра. */
    public static void drawDividerGap(JavaI420Buffer out, int half) {
        ByteBuffer y = out.getDataY();
        ByteBuffer u = out.getDataU();
        ByteBuffer v = out.getDataV();
        // The gap is at least 2 and rounded down to even. Example: width 1920 gives 4, 2560 gives
        // 5 and then 4, and 1280 gives 2.
        int gap = Math.max(2, videoWidth / 480);
        gap = (gap / 2) * 2;
        for (int r = 0; r < videoHeight; r++) {
            // Absolute puts leave the planes' positions unchanged.
            for (int c = half - gap / 2; c < half + gap / 2; c++) {
                y.put(r * out.getStrideY() + c, (byte) 16);
            }
        }
        for (int r = 0; r < videoHeight / 2; r++) {
            // Chroma columns are the luma range halved. Example: half 960 and gap 4 give luma
            // columns 958..961 and chroma columns 479..480.
            for (int c = (half - gap / 2) / 2; c < (half + gap / 2) / 2; c++) {
                u.put(r * out.getStrideU() + c, (byte) -128);
                v.put(r * out.getStrideV() + c, (byte) -128);
            }
        }
    }

    /**
     * Забирает готовые данные кодировщика в MediaMuxer; до старта муксера копирует их в
     * pendingSamples. С endStream ждёт конца потока.
     */
    public static void drainEncoder(MediaCodec encoder, boolean isAudio, boolean endStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idx;
        do {
            // With endStream each try waits 10 ms and the loop keeps trying until the
            // end-of-stream buffer arrives. Without it, the method returns as soon as no output is
            // ready.
            idx = encoder.dequeueOutputBuffer(info, endStream ? 10000L : 0L);
            if (idx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endStream) {
                    return;
                }
            } else if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                synchronized (muxerLock) {
                    MediaMuxer current = muxer;
                    if (current == null) {
                        return;
                    }
                    if (isAudio) {
                        audioTrackIndex = current.addTrack(encoder.getOutputFormat());
                    } else if (!muxerStarted) {
                        videoTrackIndex = current.addTrack(encoder.getOutputFormat());
                    }
                    startMuxerIfReady();
                }
            } else if (idx >= 0) {
                ByteBuffer buf = encoder.getOutputBuffer(idx);
                boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Codec-config and empty buffers are not written as samples, but they are still
                // released below.
                if (buf != null && info.size > 0 &&
                        (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    synchronized (muxerLock) {
                        MediaMuxer current = muxer;
                        if (current != null) {
                            int track = isAudio ? audioTrackIndex : videoTrackIndex;
                            // A regular sample can also trigger the start, for example once the
                            // video deadline has passed.
                            if (!muxerStarted) {
                                startMuxerIfReady();
                            }
                            if (muxerStarted) {
                                if (track >= 0) {
                                    current.writeSampleData(track, buf, info);
                                    if (!isAudio) {
                                        videoFramesMuxed++;
                                    }
                                } else if (!isAudio && lastError == null) {
                                    lastError = "видеодорожка не попала в файл: кодировщик ответил позже старта записи";
                                }
                            } else if (pendingSamples.size() < 2000) {
                                // Буфер кодировщика вернётся ему, поэтому храним копию.
                                ByteBuffer copy = ByteBuffer.allocateDirect(info.size);
                                ByteBuffer src = buf.duplicate();
                                ((Buffer) src).position(info.offset);
                                ((Buffer) src).limit(info.offset + info.size);
                                copy.put(src);
                                ((Buffer) copy).flip();
                                MediaCodec.BufferInfo ci = new MediaCodec.BufferInfo();
                                // The offset is 0 because the copy holds only the sample's bytes.
                                ci.set(0, info.size, info.presentationTimeUs, info.flags);
                                pendingSamples.add(new Triple(isAudio, copy, ci));
                            }
                        }
                    }
                }
                encoder.releaseOutputBuffer(idx, false);
                if (eos) {
                    return;
                }
            }
        } while (endStream || idx >= 0);
    }

    // --- запись -----------------------------------------------------------------------------

    /**
     * Запускает MediaMuxer, когда есть звуковая дорожка и, если пишем видео, видеодорожка или
     * истёк срок её ожидания. После старта записывает всё, что накопилось раньше.
     */
    public static void startMuxerIfReady() {
        // Runs under muxerLock, which both callers in drainEncoder hold.
        MediaMuxer current = muxer;
        if (current == null || muxerStarted || audioTrackIndex < 0) {
            return;
        }
        // Example: for a recording started at T, the muxer waits for video until T + 8000 ms.
        // After that it starts with audio only, and later video samples find no track.
        if (requireVideo && videoTrackIndex < 0 && System.currentTimeMillis() <= videoDeadlineMs) {
            return;
        }
        current.start();
        muxerStarted = true;
        // Pending samples are written in arrival order; those for a track that was never added are
        // dropped.
        for (Triple s : pendingSamples) {
            boolean isAudio = (Boolean) s.getFirst();
            int track = isAudio ? audioTrackIndex : videoTrackIndex;
            if (track >= 0) {
                current.writeSampleData(track, (ByteBuffer) s.getSecond(), (MediaCodec.BufferInfo) s.getThird());
                if (!isAudio) {
                    videoFramesMuxed++;
                }
            }
        }
        pendingSamples.clear();
    }

    /**
     * Queues samples into the AAC encoder, spread over as many input buffers as needed, and drains
     * output whenever no input buffer is free. Timestamps come from the running frame count at
     * inputRate. With an empty array the loop runs once: if a buffer is free, a zero-length buffer
     * is queued, flagged end-of-stream when endStream is set.
     */
    public static void feedAudioSamples(MediaCodec encoder, short[] samples, int inputRate,
                                        boolean endStream) {
        int done = 0;
        do {
            int idx = encoder.dequeueInputBuffer(10000L);
            if (idx < 0) {
                // Входного буфера нет — забираем выход, чтобы кодировщик освободился.
                drainEncoder(encoder, true, false);
            } else {
                ByteBuffer in = encoder.getInputBuffer(idx);
                if (in != null) {
                    ((Buffer) in).clear();
                    // Samples are written as little-endian 16-bit PCM, so capacity counts 2-byte
                    // slots.
                    in.order(ByteOrder.LITTLE_ENDIAN);
                    int capacity = in.remaining() / 2;
                    int n = Math.min(samples.length - done, capacity);
                    in.asShortBuffer().put(samples, done, n);

                    long written = audioSamplesWritten;
                    // The timestamp in microseconds comes from the frames already queued. Example:
                    // after 1024 frames at 48000 Hz, the next buffer starts at 1,000,000 × 1024 /
                    // 48000 = 21,333 µs.
                    long pts = 1_000_000L * written / inputRate;
                    // n counts interleaved samples, so it is divided by the channel count to get
                    // frames.
                    audioSamplesWritten = written + n / audioChannels;
                    // The position is converted to sampleRateSetting for the lag check in
                    // nextAudioChunk. Example: 44100 frames at 44100 Hz with the setting at 48000
                    // give 48000.
                    audioFramesAtSettingRate = audioSamplesWritten * sampleRateSetting / inputRate;
                    done += n;
                    boolean eos = done >= samples.length;
                    // The end-of-stream flag goes only on the buffer holding the last sample, and
                    // only when endStream is set.
                    encoder.queueInputBuffer(idx, 0, n * 2, pts,
                            endStream && eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                }
            }
        } while (done < samples.length);
    }

    /**
     * Следующий кусок звука из очереди. Пустой массив — запись остановлена; null — данных пока
     * нет. Если звук отстаёт от времени больше чем на 1/5 секунды, берёт из audioRing не больше
     * 1/10 секунды.
     */
    public static short[] nextAudioChunk(int sampleRate) {
        short[] chunk;
        try {
            // Waits up to 20 ms for queued audio.
            chunk = audioQueue.poll(20L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
        if (chunk != null) {
            return chunk;
        }
        if (!recording) {
            return new short[0];
        }
        // The lag is the elapsed time in frames minus the frames already encoded. Example at 48000
        // Hz: after 1000 ms with 38000 frames encoded, missing is 10000, which is at least 9600,
        // so min(10000, 4800) = 4800 frames are read from audioRing.
        long missing = (System.currentTimeMillis() - startTimeMs) * sampleRate / 1000L - audioFramesAtSettingRate;
        if (missing < sampleRate / 5) {
            return null;
        }
        int count = (int) Math.min(missing, sampleRate / 10);
        return audioRing.read(count);
    }

    /**
     * Queues one composed I420 frame into the video encoder, waiting up to 10 ms for an input
     * buffer; if none frees up, the frame is skipped. It writes through the input Image when the
     * encoder offers one, and otherwise into the raw input buffer according to colorFormat. In
     * both cases it then drains output without blocking.
     */
    public static void feedVideoFrame(MediaCodec encoder, JavaI420Buffer scaled) {
        int idx = encoder.dequeueInputBuffer(10000L);
        if (idx >= 0) {
            Image image = null;
            try {
                image = encoder.getInputImage(idx);
            } catch (Exception ignored) {
            }
            // The timestamp is wall time since start, so frame spacing follows how often this is
            // called.
            long pts = (System.currentTimeMillis() - startTimeMs) * 1000L; // микросекунды
            if (image != null) {
                ByteBuffer srcY = scaled.getDataY();
                int strideY = scaled.getStrideY();
                ByteBuffer srcU = scaled.getDataU();
                int strideU = scaled.getStrideU();
                ByteBuffer srcV = scaled.getDataV();
                int strideV = scaled.getStrideV();
                int cw = videoWidth;
                int ch = videoHeight;
                Image.Plane[] planes = image.getPlanes();
                boolean wrote = false;
                // Чересстрочные U/V (NV12) пишем через YuvHelper, иначе копируем плоскости вручную.
                if (planes[1].getPixelStride() == 2) {
                    try {
                        Image.Plane[] ps = image.getPlanes();
                        YuvHelper.I420ToNV12(srcY, strideY, srcU, strideU, srcV, strideV,
                                ps[0].getBuffer(), ps[0].getRowStride(),
                                ps[1].getBuffer(), ps[1].getRowStride(), videoWidth, videoHeight);
                        wrote = true;
                    } catch (Exception ignored) {
                        wrote = false;
                    }
                }
                if (!wrote) {
                    copyPlane(srcY, strideY, cw, ch, planes[0]);
                    int chromaWidth = cw / 2;
                    int chromaHeight = ch / 2;
                    Image.Plane pu = planes[1];
                    Image.Plane pv = planes[2];
                    // Planar chroma is copied row by row. Otherwise each sample is written at the
                    // plane's pixel stride, which also covers interleaved layouts.
                    if (pu.getPixelStride() == 1 && pv.getPixelStride() == 1) {
                        copyPlane(srcU, strideU, chromaWidth, chromaHeight, pu);
                        copyPlane(srcV, strideV, chromaWidth, chromaHeight, pv);
                    } else {
                        ByteBuffer uDst = pu.getBuffer();
                        ByteBuffer vDst = pv.getBuffer();
                        for (int y = 0; y < chromaHeight; y++) {
                            int uRowOffset = pu.getRowStride() * y;
                            int vRowOffset = pv.getRowStride() * y;
                            for (int x = 0; x < chromaWidth; x++) {
                                uDst.put(pu.getPixelStride() * x + uRowOffset, srcU.get(y * strideU + x));
                                vDst.put(pv.getPixelStride() * x + vRowOffset, srcV.get(y * strideV + x));
                            }
                        }
                    }
                }
                // The queued size is the packed I420 size, width × height × 3 / 2, which is
                // 3,110,400 bytes at 1920×1080.
                encoder.queueInputBuffer(idx, 0, videoWidth * videoHeight * 3 / 2, pts, 0);
                videoFramesEncoded++;
            } else {
                ByteBuffer buf = encoder.getInputBuffer(idx);
                if (buf == null) {
                    // The dequeued index has to be given back to the codec, so an empty buffer is
                    // queued and this frame is lost.
                    encoder.queueInputBuffer(idx, 0, 0, 0L, 0);
                    if (lastError == null) {
                        lastError = "кодировщик не даёт входной буфер";
                    }
                } else {
                    ((Buffer) buf).clear();
                    if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        YuvHelper.I420ToNV12(scaled.getDataY(), scaled.getStrideY(),
                                scaled.getDataU(), scaled.getStrideU(),
                                scaled.getDataV(), scaled.getStrideV(),
                                buf, videoWidth, videoHeight);
                    } else {
                        YuvHelper.I420Copy(scaled.getDataY(), scaled.getStrideY(),
                                scaled.getDataU(), scaled.getStrideU(),
                                scaled.getDataV(), scaled.getStrideV(),
                                buf, videoWidth, videoHeight);
                    }
                    encoder.queueInputBuffer(idx, 0, videoWidth * videoHeight * 3 / 2, pts, 0);
                    videoFramesEncoded++;
                }
            }
        }
        drainEncoder(encoder, false, false);
    }

    /**
     * Начинает запись в папку recordings. Возвращает файл записи или null, если запись уже
     * идёт или мало места.
     */
    public static File start(Context context, VideoTrack leftTrack, VideoTrack rightTrack,
                             boolean withVideo, RecordConfig config) throws IOException {
        MediaCodec codec = null;
        // A second start while recording only shows a message and returns null.
        if (recording) {
            Toasts.show("Запись уже идёт");
            return null;
        }
        if (config != null) {
            settings = config;
        }
        micLevel = 0.0F;
        micLevelScaled = 0.0F;
        File externalFilesDir = context.getExternalFilesDir(null);
        // Uses app-specific external storage when available, and internal files otherwise.
        File base = externalFilesDir == null ? context.getFilesDir() : externalFilesDir;
        File dir = new File(base, "recordings");
        dir.mkdirs();
        if (new StatFs(dir.getPath()).getAvailableBytes() < LOW_SPACE_BYTES) {
            Toasts.show("Мало места на телефоне");
            return null;
        }
        sampleRateSetting = 48000;
        audioError = null;
        lastError = null;
        videoFramesEncoded = 0;
        videoFramesMuxed = 0;
        try {
            // An AAC failure is not fatal: audioError keeps the reason and the recording becomes a
            // WAV.
            codec = createAacEncoder(sampleRateSetting);
        } catch (Exception e) {
            Log.w(TAG, "AAC недоступен — пишем WAV", e);
            audioError = describeError(e);
        }
        requireVideo = withVideo && codec != null;
        // The extension is wav without AAC, mp4 with video, and m4a for AAC audio only;
        // publishToGallery later reads it back to choose the folder and MIME type.
        String ext = codec == null ? "wav" : requireVideo ? "mp4" : "m4a";
        // The file name uses the current epoch milliseconds.
        File file = new File(dir, "call-" + System.currentTimeMillis() + "." + ext);
        outputFile = file;
        audioCodec = codec;
        if (codec != null) {
            // The muxer is created now but is started only by startMuxerIfReady once its tracks
            // exist.
            muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } else {
            WavWriter writer = new WavWriter();
            writer.sampleRate = sampleRateSetting;
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.setLength(0L);
            // Место под 44-байтовый заголовок WAV.
            raf.write(new byte[44]);
            writer.file = raf;
            wavWriter = writer;
        }
        // Per-recording muxer and audio state is reset before any worker thread starts.
        muxerStarted = false;
        audioTrackIndex = -1;
        videoTrackIndex = -1;
        pendingSamples.clear();
        audioFramesAtSettingRate = 0L;
        audioSamplesWritten = 0L;
        AudioRingBuffer ring = audioRing;
        synchronized (ring) {
            ring.readPos = 0;
            ring.writePos = 0;
        }
        audioQueue.clear();
        // Видеодорожку ждём не дольше 8 секунд от старта.
        videoDeadlineMs = (startTimeMs = System.currentTimeMillis()) + 8000L;
        // Set after the start time and all resets, which nextAudioChunk's lag check depends on.
        recording = true;
        AudioTap.attach(audioDeviceModule, AudioTap.callback);
        // The audio thread starts in every mode; the video sources are attached and the video
        // thread started only when requireVideo is true.
        Thread audio = new Thread(new RecorderLoop(1), "call-rec-audio");
        audio.start();
        audioThread = audio;
        if (requireVideo) {
            videoSourceA.attach(leftTrack);
            videoSourceB.attach(rightTrack);
            Thread video = new Thread(new RecorderLoop(2), "call-rec-video");
            video.start();
            videoThread = video;
        }
        return file;
    }

    /** Сводит PCM 16 бит little-endian с channels каналами в моно. */
    public static short[] downmixPcm(int channels, byte[] data) {
        // Reads 16-bit little-endian samples; a trailing odd byte is ignored.
        ShortBuffer sb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // Channel counts below 1 are treated as mono.
        int ch = Math.max(1, channels);
        // Frames are whole groups of ch samples, and a partial group at the end is dropped.
        // Example: 10 bytes of stereo give 5 samples and so 2 frames.
        int frames = sb.remaining() / ch;
        short[] mono = new short[frames];
        for (int i = 0; i < frames; i++) {
            // Samples are summed in an int so the total cannot overflow a short, then averaged
            // with truncation toward zero.
            int sum = 0;
            for (int c = 0; c < ch; c++) {
                sum += sb.get();
            }
            mono[i] = (short) (sum / ch);
        }
        return mono;
    }

    /**
     * Останавливает запись, дожидается потоков и выкладывает итоговый файл. Если записать ничего
     * не удалось, файл удаляется. Если записи нет, возвращает null.
     */
    public final synchronized RecordingInfo stop(Context ctx) {
        if (!recording) {
            return null;
        }
        // Cleared first so that the workers and nextAudioChunk see the stop.
        recording = false;
        audioQueue.offer(new short[0]); // будим поток звука
        try {
            if (audioThread != null) {
                // Each thread gets up to 3 seconds; a thread still running after that is not
                // waited for any longer.
                audioThread.join(3000L);
            }
            if (videoThread != null) {
                videoThread.join(3000L);
            }
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
        audioThread = null;
        videoThread = null;
        videoSourceA.close();
        videoSourceB.close();

        // The duration is wall time from start to this point.
        long durationMs = System.currentTimeMillis() - startTimeMs;
        WavWriter wav = wavWriter;
        wavWriter = null;
        boolean written = false;
        if (wav != null) {
            try {
                // A WAV counts as written when finish returns a positive value. On a failure it is
                // only logged, and the file is deleted below.
                if (wav.finish() > 0L) {
                    written = true;
                }
            } catch (Exception e) {
                Log.w(TAG, "wav close", e);
            }
        } else {
            synchronized (muxerLock) {
                // Only a started muxer has anything to stop. An unstarted one is just released,
                // and its file is deleted below.
                written = muxerStarted;
                if (written) {
                    try {
                        if (muxer != null) {
                            muxer.stop();
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "muxer stop", e);
                    }
                }
                if (muxer != null) {
                    muxer.release();
                }
                muxer = null;
                muxerStarted = false;
            }
        }
        File f = outputFile;
        if (f == null) {
            return null;
        }
        outputFile = null;
        // An unwritten or empty file is deleted, and null is returned.
        if (written && f.length() != 0L) {
            try {
                return publishToGallery(ctx, f, durationMs);
            } catch (IOException e) {
                // The IOException is rethrown unchecked, since stop declares no exceptions.
                throw sneakyThrow(e);
            }
        }
        f.delete();
        return null;
    }

    /** Бросает проверяемое исключение без объявления в throws. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast does nothing at run time and the checked exception propagates
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
