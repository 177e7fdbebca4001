/*
 * Static helpers that write final progress, input items and an output duration into an
 * EditingEndedEvent.Builder.
 */
package unnamed;

import android.media.metrics.EditingEndedEvent;
import android.media.metrics.MediaItemInfo;

/** Fills an editing-ended event: progress, input items and the output's duration. */
public final class EditingEventCompat {
    private EditingEventCompat() {
    }

    public static void setValue(EditingEndedEvent.Builder builder, int progressPercent) {
        builder.setFinalProgressPercent(progressPercent);
    }

    public static void addItem(EditingEndedEvent.Builder builder, MediaItemInfo item) {
        builder.addInputMediaItemInfo(item);
    }

    public static void setDuration(EditingEndedEvent.Builder builder, long durationMs) {
        // Each call builds a new output item that holds only the duration in milliseconds.
        builder.setOutputMediaItemInfo(new MediaItemInfo.Builder().setDurationMillis(durationMs).build());
    }
}
