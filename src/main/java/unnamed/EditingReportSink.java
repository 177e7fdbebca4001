package unnamed;

import android.media.metrics.EditingSession;

/** Reports one editing run's end to the platform's metrics session, once. */
public final class EditingReportSink implements AutoCloseable {
    public EditingSession session;
    public boolean reported;

    @Override
    public void close() {
        if (session != null) {
            session.close();
            session = null;
        }
    }
}
