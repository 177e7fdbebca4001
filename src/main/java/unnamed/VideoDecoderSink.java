package unnamed;

import android.media.metrics.LogSessionId;
import android.util.Pair;
import android.view.Surface;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Picks the encoder mime type and profile once, at construction. The decoder and output surface
 * are built on the first request.
 */
public final class VideoDecoderSink {
    public final DecoderFactory decoderFactory;
    public final BitmapCallback format;
    
    public volatile int rotation;
    public final RouteFactory supportedRotations;
    public final List candidates;
    public final EncoderSettings encoderSettings;
    public final RequestOwner requestOwner;
    public final LogSessionId logSessionId;
    
    public final String mimeType;
    public final int profile;
    
    public OutputSink outputSink;
    public volatile DecoderWrapper decoderWrapper;
    public volatile boolean released;
    
    public VideoDecoderSink(
            final DecoderFactory decoderFactory,
            final BitmapCallback initialFormat,
            final RouteFactory supportedRotations,
            final RouteFactory candidates,
            final EncoderSettings encoderSettings,
            final RequestOwner requestOwner,
            final LogSessionId logSessionId) {
        // Color info is required because the HDR check below and the output color choice both read
        // it.
        Checks.checkArgument(initialFormat.colorInfo != null);
        this.decoderFactory = decoderFactory;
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
            mimeType = "video/hevc";
        }
        // With no decoder for this HDR input, prefer HEVC; without HEVC either, switch to profile 2.
        if (profile == 0 && ColorInfo.isTransferHdr(initialFormat.colorInfo)
                && DecoderList.getDecoders(mimeType, initialFormat.colorInfo).isEmpty()) {
            if (DecoderList.getDecoders("video/hevc", initialFormat.colorInfo).isEmpty()) {
                profile = 2;
            } else {
                mimeType = "video/hevc";
            }
        }
        
        final Pair<String,Integer> encodeFormat = Pair.create(mimeType, profile);
        this.mimeType = encodeFormat.first;
        this.profile = encodeFormat.second;
    }
    
    /**
     * Returns null after release and the cached sink on later calls, so each instance creates at
     * most one decoder.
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
        formatBuilder.maxInputSize = format.initData;
        final BitmapCallback requestedFormat = new BitmapCallback(formatBuilder);
        
        final DecoderFactory decoderFactory = this.decoderFactory;
        final FormatBuilder builderForDecoder = requestedFormat.toBuilder();
        // The decoder may be given a candidate mime type that differs from the requested one. The
        // comparison below reports that difference in the settings.
        builderForDecoder.sampleMimeType = LocaleNormalizer.normalize(FormatPicker.pick(requestedFormat, candidates));
        decoderWrapper = decoderFactory.createDecoder(new BitmapCallback(builderForDecoder), logSessionId);
        
        final BitmapCallback outputFormat = decoderWrapper.outputFormat;
        final RequestOwner requestOwner = this.requestOwner;
        final EncoderSettings encoderSettings = this.encoderSettings;
        final boolean alternateDimension = this.rotation != 0;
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
        if (alternateDimension) {
            if (requestedFormat.width != outputFormat.width) {
                encoderSettingsBuilder.resolution = outputFormat.width;
            }
        } else if (requestedFormat.height != outputFormat.height) {
            encoderSettingsBuilder.resolution = outputFormat.height;
        }
        requestOwner.submit(encoderSettingsBuilder.build());
        
        final Surface outputSurface = decoderWrapper.outputSurface;
        Checks.checkNotNull(outputSurface);
        this.outputSink = new OutputSink(outputSurface, outputFormat.width, outputFormat.height, rotation, true);
        // Release may have happened while the decoder was being created. The new decoder is
        // released here, but the sink is still returned.
        if (released) {
            decoderWrapper.release();
        }
        
        return this.outputSink;
    }
    
    /**
     * Does nothing if no decoder exists. A decoder that is not ready gets one 30 ms wait and is
     * not checked again.
     */
    public void signalEndOfInput() throws VideoException {
        if (decoderWrapper != null) {
            final DecoderWrapper decoderWrapper = this.decoderWrapper;
            if (!decoderWrapper.ready.get()) {
                try {
                    Thread.sleep(30);
                } catch (final InterruptedException e) {
                    // Restores the interrupt flag so callers can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }
            LinkedHashMap entries = SyncLock.entries;
            // Waits until no other thread holds the SyncLock monitor.
            synchronized (SyncLock.class) {
            }
            try {
                decoderWrapper.codec.signalEndOfInputStream();
            } catch (final RuntimeException e) {
                ListUtils.logError(e);
                throw decoderWrapper.wrapError(e);
            }
        }
    }
}
