package unnamed;

/** Catch-up playback: PASS plays the call live, HOLD queues the peer's audio, CATCHUP replays it faster. */
public enum CatchUpMode {
    PASS, HOLD, CATCHUP
}
