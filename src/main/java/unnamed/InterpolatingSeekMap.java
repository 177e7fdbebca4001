package unnamed;

import android.util.Pair;

public final class InterpolatingSeekMap implements SeekMap {
    /**
     * Linear interpolation between the floor entry and the next one. With keys [0,1000], values
     * [0,500] and target 400, the result is 200. At the last entry the entry itself is returned,
     * and equal keys give the start value.
     */
    public static Pair interpolate(long targetUs, long[] timesUs, long[] positions) {
        int index = MediaUtil.binarySearchFloor(timesUs, targetUs, true);
        long intervalStartTimeUs = timesUs[index];
        long intervalStartPosition = positions[index];
        int next = index + 1;
        if (next == timesUs.length) {
            return Pair.create(intervalStartTimeUs, intervalStartPosition);
        }
        long intervalEndTimeUs = timesUs[next];
        long position = (long) ((intervalEndTimeUs == intervalStartTimeUs ? 0.0d
                : ((double) targetUs - intervalStartTimeUs) / (intervalEndTimeUs - intervalStartTimeUs))
                * (positions[next] - intervalStartPosition)) + intervalStartPosition;
        return Pair.create(targetUs, position);
    }

    public final long durationUs;
    public final long[] positions;
    public final long[] timesUs;

    public InterpolatingSeekMap(long durationUs, long[] timesUs, long[] positions) {
        this.timesUs = timesUs;
        this.positions = positions;
        // -9223372036854775807 is C.TIME_UNSET; the duration is then taken from the last entry of
        // positions, converted from ms.
        this.durationUs = durationUs == -9223372036854775807L ? MediaUtil.msToUs(positions[positions.length - 1]) : durationUs;
    }

    @Override
    public final long getDurationUs() {
        return durationUs;
    }

    @Override
    public final long getTimeUs(long position) {
        // Searches timesUs with a byte position and converts the result from ms, so timesUs holds
        // positions and positions holds times in ms.
        return MediaUtil.msToUs(((Long) interpolate(position, timesUs, positions).second).longValue());
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        // The time is clamped to 0..durationUs. The arrays are swapped relative to getTimeUs, and
        // both must be sorted ascending for the binary search.
        Pair pair = interpolate(MediaUtil.usToMs(MediaUtil.constrainValue(timeUs, 0L, durationUs)), positions, timesUs);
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
