package unnamed;

import android.util.Pair;

public final class InterpolatingSeekMap implements SeekMap {
    /**
     * Linear interpolation between the floor entry and the next one. With keys [0,1000], values
     * [0,500] and target 400, the result is 200. At the last entry the entry itself is returned,
     * and equal keys give the start value.
     */
    public static Pair interpolate(long x, long[] xReferences, long[] yReferences) {
        int index = MediaUtil.binarySearchFloor(xReferences, x, true);
        long startX = xReferences[index];
        long startY = yReferences[index];
        int next = index + 1;
        if (next == xReferences.length) {
            return Pair.create(startX, startY);
        }
        long endX = xReferences[next];
        long y = (long) ((endX == startX ? 0.0d
                : ((double) x - startX) / (endX - startX))
                * (yReferences[next] - startY)) + startY;
        return Pair.create(x, y);
    }

    public final long durationUs;
    public final long[] referenceTimesMs;
    public final long[] referencePositions;

    public InterpolatingSeekMap(long durationUs, long[] referencePositions, long[] referenceTimesMs) {
        this.referencePositions = referencePositions;
        this.referenceTimesMs = referenceTimesMs;
        // With TIME_UNSET the duration is taken from the last entry of referenceTimesMs, converted
        // from ms.
        this.durationUs = durationUs == MediaUtil.TIME_UNSET ? MediaUtil.msToUs(referenceTimesMs[referenceTimesMs.length - 1]) : durationUs;
    }

    @Override
    public final long getDurationUs() {
        return durationUs;
    }

    @Override
    public final long getTimeUs(long position) {
        // Searches referencePositions with a byte position and converts the time found from ms.
        return MediaUtil.msToUs(((Long) interpolate(position, referencePositions, referenceTimesMs).second).longValue());
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        // The time is clamped to 0..durationUs and searched in referenceTimesMs. Both arrays must be
        // sorted ascending for the binary search.
        Pair pair = interpolate(MediaUtil.usToMs(MediaUtil.constrainValue(timeUs, 0L, durationUs)), referenceTimesMs, referencePositions);
        SeekPoint point = new SeekPoint(MediaUtil.msToUs(((Long) pair.first).longValue()), ((Long) pair.second).longValue());
        return new SeekPoints(point, point);
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long getDataEndPosition() {
        return -1L;
    }

    @Override
    public final int getAverageBitrate() {
        // -2147483647 is C.RATE_UNSET_INT, meaning the bitrate is unknown.
        return -2147483647;
    }
}
