package unnamed;

/** Maps times to byte positions in a media stream. */
public interface SeekMap {
    long getDurationUs();

    long getTimeUs(long position);

    SeekPoints getSeekPoints(long timeUs);

    boolean isSeekable();

    long getDataEndPosition();

    int getAverageBitrate();
}
