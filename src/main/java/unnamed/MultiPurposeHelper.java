/*
 * One class implements many small callback and factory interfaces, so a single object can be
 * handed to each of them. The int mode fixed at construction picks the behaviour only in
 * encodeToFile, where 16 means GIF and any other value means WebP. Most interface methods are
 * no-ops or return constants. The static helpers translate motion events to screen coordinates,
 * strip request bodies, filter hop-by-hop headers and create codecs with tracing. openCodec runs
 * createCodec, then configure, then start, in that order, and releases the codec if any step
 * fails.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;

import com.facebook.react.runtime.ReactHostImpl;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;

import org.webrtc.Logging;
import org.webrtc.NativeLibraryLoader;

public class MultiPurposeHelper implements SampleReader, DependencyFactory, WindowMetricsSource, InstanceSupplier, InstallDiagnostics, FileEncoder, LeakReporter, CodecAdapterFactory, ValueCallback, ClearCallback, NativeLibraryLoader, ErrorCheck, PayloadConsumer, ReadinessCheck, LoaderHook {
    /**
     * Lazily created by getInstance with mode 0. Reads and writes go through the synchronized
     * getInstance.
     */
    public static MultiPurposeHelper instance;
    /**
     * Preset instances with modes 1 through 5. Each compares unequal to the no-arg default, which
     * uses mode 7.
     */
    public static final MultiPurposeHelper FACTORY_ONE = new MultiPurposeHelper(1);
    public static final MultiPurposeHelper FACTORY_TWO = new MultiPurposeHelper(2);
    public static final MultiPurposeHelper FACTORY_THREE = new MultiPurposeHelper(3);
    public static final MultiPurposeHelper FACTORY_FOUR = new MultiPurposeHelper(4);
    public static final MultiPurposeHelper FACTORY_FIVE = new MultiPurposeHelper(5);

    public final int mode;

    public MultiPurposeHelper(int mode) {
        this.mode = mode;
    }
    public MultiPurposeHelper() {
        this.mode = 7;
    }

    /**
     * Always sets mode 23. The argument does not affect the mode.
     */
    public MultiPurposeHelper(ReactHostImpl reactHostImpl) {
        this.mode = 23;
    }

    /**
     * Shifts the event by the raw-minus-local offset so the tracker records screen coordinates.
     * For example, getX 10 and getRawX 110 give dx 100, so the tracker sees x 110. The event is
     * then shifted back, so the caller's event keeps its local coordinates.
     */
    public static final void addMovementRaw(VelocityTracker tracker, MotionEvent event) {
        float dx = event.getRawX() - event.getX();
        float dy = event.getRawY() - event.getY();
        event.offsetLocation(dx, dy);
        tracker.addMovement(event);
        event.offsetLocation(-dx, -dy);
    }

    /**
     * A null request, or one with no body, is returned as is. Otherwise a copy is rebuilt with its
     * body set to null.
     */
    public static final OutgoingRequest stripBody(OutgoingRequest request) {
        if ((request != null ? request.body : null) != null) {
            ResponseBuilder builder = request.newBuilder();
            builder.body = null;
            request = builder.build();
        }
        return request;
    }

    /**
     * The trace section is labelled with the codec name taken from config.codecInfo, which must be
     * a CodecInfo.
     */
    public static MediaCodec createCodec(RequestHeaders config) throws IOException {
        MediaCodec mediaCodec;
        String name = ((CodecInfo) config.codecInfo).name;
        Trace.beginSection("createCodec:" + name);
        mediaCodec = MediaCodec.createByCodecName(name);
        Trace.endSection();
        return mediaCodec;
    }

    /**
     * Class-level lock, so concurrent first calls still create exactly one instance.
     */
    public static synchronized MultiPurposeHelper getInstance() {
        if (instance == null) {
            instance = new MultiPurposeHelper(0);
        }
        return instance;
    }

    /**
     * Returns false for eight hop-by-hop header names, compared ignoring case, and true for every
     * other name. A null name gives true, because equalsIgnoreCase(null) is false.
     */
    public static boolean isNotHopByHopHeader(String name) {
        return !"Connection".equalsIgnoreCase(name) &&
                !"Keep-Alive".equalsIgnoreCase(name) &&
                !"Proxy-Authenticate".equalsIgnoreCase(name) &&
                !"Proxy-Authorization".equalsIgnoreCase(name) &&
                !"TE".equalsIgnoreCase(name) &&
                !"Trailers".equalsIgnoreCase(name) &&
                !"Transfer-Encoding".equalsIgnoreCase(name) &&
                !"Upgrade".equalsIgnoreCase(name);
    }

    @Override
    public int readData(FormatSlot formatSlot, SampleBuffer sampleBuffer, int flags) {
        // Every read marks the buffer as end of stream and returns -4.
        sampleBuffer.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        return -4;
    }

    @Override
    public Object transform(RouteStore routeStore) {
        // executor.getClass() throws NullPointerException when no Executor is stored under the
        // BlockingQualifier key, before the wrap is attempted.
        Executor executor = (Executor) routeStore.get(new QualifiedKey(BlockingQualifier.class, Executor.class));
        executor.getClass();
        return ExecutorWrappers.wrap(executor);

    }

    @Override
    public WindowMetricsInfo computeWindowBounds(Activity activity, DensityProvider densityProvider) {
        // The Rect from BoundsCalculator becomes WindowBounds, which is paired with the activity
        // density from densityProvider.
        Rect rect = BoundsCalculator.getInstance().computeBounds(activity);
        WindowBounds bounds = new WindowBounds(rect);
        float density = densityProvider.getDensity(activity);
        return new WindowMetricsInfo(bounds, density);
    }

    @Override
    public Object create() {
        try {
            // Each call returns a new SHA-256 digest wrapper. If the algorithm is unavailable, the
            // failure is reported and null is returned.
            return new DigestWrapper(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            Failures.report(e);
            return null;
        }
    }

    @Override
    public void accept(Payload payload) {

    }

    @Override
    public void checkError() {

    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void logResult(int resultCode, Object error) {
        // Code 9 and any unlisted code leave msg empty, so an empty string is logged.
        String msg = "";

        if (resultCode == 1) {
            msg = "RESULT_INSTALL_SUCCESS";
        } else if (resultCode == 2) {
            msg = "RESULT_ALREADY_INSTALLED";
        } else if (resultCode == 3) {
            msg = "RESULT_UNSUPPORTED_ART_VERSION";
        } else if (resultCode == 4) {
            msg = "RESULT_NOT_WRITABLE";
        } else if (resultCode == 5) {
            msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
        } else if (resultCode == 6) {
            msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
        } else if (resultCode == 7) {
            msg = "RESULT_IO_EXCEPTION";
        } else if (resultCode == 8) {
            msg = "RESULT_PARSE_EXCEPTION";

        } else if (resultCode == 10) {
            msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
        } else if (resultCode == 11) {
            msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }
        // Codes 6, 7 and 8 are logged as errors, and for these error must be a Throwable or null,
        // or the cast fails. All other codes go to debug.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", msg);
        } else {
            Log.e("ProfileInstaller", msg, (Throwable) error);
        }
    }

    @Override
    public int skipData(long timeUs) {
        return 0;
    }


    @Override
    public void onValue(Object data) {

    }

    @Override
    public boolean isReady() {
        // Always ready.
        return true;
    }

    @Override
    public boolean encodeToFile(Object resource, File file, EncodeOptions options) {
        // Mode 16 writes GIF data, and any other mode treats resource as WebP. The read-only view has
        // its own position, so the decoder's buffer is not moved.
        switch (mode) {
            case 16: {
                GifAnimationDrawable drawable = (GifAnimationDrawable) ((HeldResource) resource).get();
                boolean encoded;
                try {
                    BufferFiles.writeToFile(((GifFrameSource) drawable.state.frameLoader).decoder.data.asReadOnlyBuffer(), file);
                    encoded = true;
                } catch (IOException e) {
                    // A failed write returns false instead of throwing.
                    if (Log.isLoggable("GifEncoder", Log.WARN)) {
                        Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
                    }
                    encoded = false;
                }
                return encoded;
            }
            default: {
                WebpAnimationDrawable drawable = (WebpAnimationDrawable) ((HeldResource) resource).get();
                boolean encoded;
                try {
                    BufferFiles.writeToFile(((WebpFrameSource) drawable.state.frameLoader).decoder.data.asReadOnlyBuffer(), file);
                    encoded = true;
                } catch (IOException e) {
                    if (Log.isLoggable("WebpEncoder", Log.WARN)) {
                        Log.w("WebpEncoder", "Failed to encode WebP drawable data", e);
                    }
                    encoded = false;
                }
                return encoded;
            }
        }
    }

    @Override
    public void onCleared() {

    }

    @Override
    public boolean load(String libName) {
        Logging.d("LibraryLoader", "Loading library: " + libName);
        System.loadLibrary(libName);
        return true;
    }


    @Override
    public int getEncodeFormat(EncodeOptions options) {

        // Both branches return 1, so the result does not depend on mode.
        switch (mode) {
            case 16:
                return 1;
            default:
                return 1;
        }


    }


    @Override
    public void reportFinalized(SharedValue badClosable, Throwable stackTrace) {
        // Logs the identity hashes of this helper and of badClosable in hex, plus the held value's
        // class name, or null if the value is null.
        Object value = badClosable.get();
        Object[] args = new Object[]{
                System.identityHashCode(this),
                System.identityHashCode(badClosable),
                value == null ? null : value.getClass().getName()
        };
        Logs.warning(ManagedReference.class, "Finalized without closing: %x %x (type = %s)", args);

    }

    public float getScale(float value) {
        // Returns 1 whatever value is passed.
        return 1f;
    }


    @Override
    public CodecAdapter openCodec(RequestHeaders config) throws IOException {
        // Starts as null so the failure path can tell whether a codec exists to release.
        MediaCodec codec = null;
        try {
            try {
                codec = createCodec(config);

                Trace.beginSection("configureCodec");
                Surface surface = (Surface) config.surface;
                // Flags stay 0 when a surface is given, when the codec lacks detached-surface
                // support, or when the API level is below VANILLA_ICE_CREAM. Only a null surface
                // on a supporting codec at that level or later gets the value 8.
                int flags = (surface != null || !((CodecInfo) config.codecInfo).detachedSurfaceSupported || Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) ? 0 : 8;
                codec.configure((MediaFormat) config.format, surface, (MediaCrypto) config.crypto, flags);
                Trace.endSection();

                Trace.beginSection("startCodec");
                codec.start();
                Trace.endSection();
                return new DirectCodecAdapter(codec, (CodecController) config.controller);
            } catch (IOException | RuntimeException e) {
                // Releases a codec that was created but failed to configure or start, so it is not
                // left holding codec resources. The original exception is then rethrown.
                if (codec != null) {
                    codec.release();
                }
                throw e;
            }
        } catch (Throwable th) {
            // Passes any throwable on unchanged, checked or not, through the generic helper below.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchanged, bypassing checked-exception rules.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
