package unnamed;

/** CallRecorderModule's companion; the recording state itself lives in CallRecorder. */
public final class CallRecorderCompanion {
}
