package unnamed;

import android.media.MediaFormat;
import android.media.metrics.LogSessionId;
import android.util.Pair;
import android.view.Surface;

import java.util.List;
import java.util.Objects;

/**
 * Picks the encoder mime type and profile once, at construction. The encoder and its input surface
 * are built on the first request.
 */
public final class VideoEncoderSink {
    public final VideoEncoderFactory encoderFactory;
    public final VideoFormat format;
    
    public volatile int rotation;
    public final RouteFactory supportedRotations;
    public final List candidates;
    public final EncoderSettings encoderSettings;
    public final RequestOwner requestOwner;
    public final LogSessionId logSessionId;
    
    public final String mimeType;
    public final int profile;
    
    public OutputSink outputSink;
    public volatile EncoderCodec encoder;
    public volatile boolean released;
    
    public VideoEncoderSink(
            final VideoEncoderFactory encoderFactory,
            final VideoFormat initialFormat,
            final RouteFactory supportedRotations,
            final RouteFactory candidates,
            final EncoderSettings encoderSettings,
            final RequestOwner requestOwner,
            final LogSessionId logSessionId) {
        // Color info is required because the HDR check below and the output color choice both read
        // it.
        Checks.checkArgument(initialFormat.colorInfo != null);
        this.encoderFactory = encoderFactory;
        this.format = initialFormat;
        this.supportedRotations = supportedRotations;
        this.candidates = candidates;
        this.encoderSettings = encoderSettings;
        this.requestOwner = requestOwner;
        this.logSessionId = logSessionId;
        
        String mimeType = format.sampleMimeType;
        Objects.requireNonNull(mimeType);
        int profile = encoderSettings.profile;
        // A mime type set in the settings wins. Otherwise a type that needs fallback is replaced
        // with HEVC.
        if (encoderSettings.mimeType != null) {
            mimeType = encoderSettings.mimeType;
        } else if (LocaleNormalizer.needsFallback(mimeType)) {
            mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }
        // With no encoder for this HDR input, prefer HEVC; without HEVC either, switch to profile 2.
        if (profile == 0 && ColorInfo.isTransferHdr(initialFormat.colorInfo)
                && EncoderList.getEncoders(mimeType, initialFormat.colorInfo).isEmpty()) {
            if (EncoderList.getEncoders(MediaFormat.MIMETYPE_VIDEO_HEVC, initialFormat.colorInfo).isEmpty()) {
                profile = 2;
            } else {
                mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
            }
        }
        
        final Pair<String,Integer> encodeFormat = Pair.create(mimeType, profile);
        this.mimeType = encodeFormat.first;
        this.profile = encodeFormat.second;
    }
    
    /**
     * Returns null after release and the cached sink on later calls, so each instance creates at
     * most one encoder.
     */
    public OutputSink createOutputSink(final int width, final int height) throws VideoException {
        if (released) {
            return null;
        }
        if (outputSink != null) {
            return outputSink;
        }
        int outputWidth = width;
        int outputHeight = height;
        // Portrait input is encoded landscape with a 90-degree rotation. For example, 720x1280
        // becomes 1280x720.
        if (width < height) {
            rotation = 90;
            outputWidth = height;
            outputHeight = width;
        }
        // A source rotation on the same axis replaces the computed one. For example, 270 is kept
        // because 270 % 180 equals 90 % 180.
        if (format.rotationDegrees % 180 == rotation % 180) {
            rotation = format.rotationDegrees;
        }
        // A rotation 180 degrees away keeps the same width and height. Only when neither is
        // supported is the first supported rotation used, with the dimensions swapped.
        if (!supportedRotations.contains(rotation)) {
            final int alternateRotation = (rotation + 180) % 360;
            if (supportedRotations.contains(alternateRotation)) {
                rotation = alternateRotation;
            } else {
                rotation = (Integer) supportedRotations.get(0);
                final int previousWidth = outputWidth;
                outputWidth = outputHeight;
                outputHeight = previousWidth;
            }
        }
        
        final FormatBuilder formatBuilder = new FormatBuilder();
        formatBuilder.width = outputWidth;
        formatBuilder.height = outputHeight;
        formatBuilder.channelCount = 0;
        formatBuilder.frameRate = format.frameRate;
        formatBuilder.sampleMimeType = LocaleNormalizer.normalize(mimeType);
        final ColorInfo colorInfo;
        // HDR input with a nonzero profile, or color info equal to ColorInfo.SRGB_BT709_FULL, is
        // encoded with ColorInfo.SDR_BT709_LIMITED. All other inputs keep their own color info.
        if (ColorInfo.isTransferHdr(format.colorInfo) && profile != 0) {
            colorInfo = ColorInfo.SDR_BT709_LIMITED;
        } else if (ColorInfo.SRGB_BT709_FULL.equals(format.colorInfo)) {
            colorInfo = ColorInfo.SDR_BT709_LIMITED;
        } else {
            Objects.requireNonNull(format.colorInfo);
            colorInfo = format.colorInfo;
        }
        formatBuilder.colorInfo = colorInfo;
        formatBuilder.maxInputSize = format.maxInputSize;
        final VideoFormat requestedFormat = new VideoFormat(formatBuilder);
        
        final FormatBuilder encoderFormatBuilder = requestedFormat.toBuilder();
        // The encoder may be given a candidate mime type that differs from the requested one. The
        // comparison below reports that difference in the settings.
        encoderFormatBuilder.sampleMimeType = LocaleNormalizer.normalize(FormatPicker.pick(requestedFormat, candidates));
        encoder = this.encoderFactory.createEncoder(new VideoFormat(encoderFormatBuilder), logSessionId);
        
        final VideoFormat outputFormat = encoder.outputFormat;
        final RequestOwner requestOwner = this.requestOwner;
        final EncoderSettings encoderSettings = this.encoderSettings;
        final boolean rotated = this.rotation != 0;
        final int profile = this.profile;
        final EncoderSettingsBuilder encoderSettingsBuilder = encoderSettings.builder();
        // Only values that differ from the current settings are overridden before the settings are
        // submitted.
        if (encoderSettings.profile != profile) {
            encoderSettingsBuilder.profile = profile;
        }
        if (!Objects.equals(requestedFormat.sampleMimeType, outputFormat.sampleMimeType)) {
            encoderSettingsBuilder.setMimeType(outputFormat.sampleMimeType);
        }
        // After the portrait swap, the output width holds the input height (1280 for a 720x1280
        // input), so width is compared when rotated.
        if (rotated) {
            if (requestedFormat.width != outputFormat.width) {
                encoderSettingsBuilder.resolution = outputFormat.width;
            }
        } else if (requestedFormat.height != outputFormat.height) {
            encoderSettingsBuilder.resolution = outputFormat.height;
        }
        requestOwner.submit(encoderSettingsBuilder.build());
        
        final Surface inputSurface = encoder.inputSurface;
        Checks.checkNotNull(inputSurface);
        this.outputSink = new OutputSink(inputSurface, outputFormat.width, outputFormat.height, rotation, true);
        // Release may have happened while the encoder was being created. The new encoder is
        // released here, but the sink is still returned.
        if (released) {
            encoder.release();
        }
        
        return this.outputSink;
    }
    
    /**
     * Does nothing if no encoder exists. An encoder that is not ready gets one 30 ms wait and is
     * not checked again.
     */
    public void signalEndOfInput() throws VideoException {
        if (encoder != null) {
            final EncoderCodec encoder = this.encoder;
            if (!encoder.ready.get()) {
                try {
                    Thread.sleep(30);
                } catch (final InterruptedException e) {
                    // Restores the interrupt flag so callers can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }
            // Waits until no other thread holds the SyncLock monitor.
            synchronized (SyncLock.class) {
            }
            try {
                encoder.codec.signalEndOfInputStream();
            } catch (final RuntimeException e) {
                ListUtils.logError(e);
                throw encoder.wrapError(e);
            }
        }
    }
}
