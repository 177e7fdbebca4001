/*
 * Listener contract for session events: start, stop, failure with its cause, and each completed
 * request result.
 */
package unnamed;

public interface SessionListener extends BaseListener {
    void onSessionStarted(SessionInfo sessionInfo);
    void onSessionStopped(SessionInfo sessionInfo);
    void onSessionFailed(SessionInfo sessionInfo, Throwable error);
    void onRequestCompleted(RequestResult requestResult);
}
