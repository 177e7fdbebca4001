package unnamed;

import java.util.List;

public final class FormatPicker {
    private FormatPicker() {
    }

    /** The format's own mime type when it is a candidate (or there are none), else the first candidate. */
    public static String pick(VideoFormat format, List candidates) {
        if (candidates.isEmpty() || candidates.contains(format.sampleMimeType)) {
            return format.sampleMimeType;
        }
        return (String) candidates.get(0);
    }
}
