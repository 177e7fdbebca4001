package unnamed;

/** The format of frames a video sink takes. */
public final class FrameFormat {
}
