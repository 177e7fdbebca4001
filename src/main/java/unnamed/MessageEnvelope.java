package unnamed;

/** How video input frames are taken; DEFAULT takes them as they come. */
public final class MessageEnvelope {
    public static final MessageEnvelope DEFAULT = new MessageEnvelope();
}
