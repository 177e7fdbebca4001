package unnamed;

import java.util.Arrays;

public final class SegmentSearch {
    private SegmentSearch() {
    }

    /** Index of the segment holding pos: the first whose cumulative end is above pos. */
    public static int segmentIndex(SegmentedByteString bytes, int pos) {
        int i = Arrays.binarySearch(bytes.directory, 0, bytes.segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }
}
