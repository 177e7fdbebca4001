package unnamed;

/** Reads samples of a media stream. */
public interface SampleReader {
    /** Reads into buffer and returns what was read (-4 a buffer, -5 a format, -3 nothing). */
    int readData(FormatSlot formatSlot, SampleBuffer buffer, int flags);

    /** Skips samples up to timeUs and returns how many. */
    int skipData(long timeUs);
}
