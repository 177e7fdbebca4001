/*
 * Lists the device's regular encoders that accept a mime type, compared without regard to case.
 * When the colour info has an HDR transfer, only encoders that report HDR editing for that type
 * are kept.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

public final class EncoderList {
    private EncoderList() {
    }

    /** The encoders of mimeType; for HDR colour only those that can edit HDR. */
    public static List getEncoders(String mimeType, ColorInfo colorInfo) {
        ArrayList result = new ArrayList();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                // For non-HDR colour every matching type is kept. For HDR, the capabilities of the
                // exact matching type must report FEATURE_HdrEditing.
                if (!ColorInfo.isTransferHdr(colorInfo)
                        || info.getCapabilitiesForType(type).isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_HdrEditing)) {
                    result.add(info);
                }
            }
        }
        return result;
    }
}
