package unnamed;

import android.media.metrics.EditingEndedEvent;
import android.media.metrics.MediaItemInfo;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/** Builds the editing-ended metrics of a media editor. */
public final class MetricsHelper {
    /** Editor error codes to the platform's; a code without an entry is reported as 1. */
    public static final SparseIntArray errorCodes = new SparseIntArray();

    public final EditingReportSink collector = new EditingReportSink();

    public EditingEndedEvent.Builder newBuilder(int finalState) {
        return new EditingEndedEvent.Builder(finalState);
    }

    public static ArrayList toMediaItems(List<Long> durationsMs) {
        ArrayList<MediaItemInfo> items = new ArrayList<>();
        for (Long duration : durationsMs) {
            items.add(new MediaItemInfo.Builder().setDurationMillis(duration).build());
        }
        return items;
    }

    public static long computeDuration(Snapshot snapshot) {
        long total = 0;
        for (Long duration : snapshot.items) total += duration;
        return total;
    }
}
