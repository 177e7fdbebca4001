package unnamed;

/** A buffer that byte strings write their segments into. */
public class SegmentBuffer extends DataBuffer {
}
