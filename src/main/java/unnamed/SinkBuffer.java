package unnamed;

/** The buffer a sink is given to write from. */
public class SinkBuffer extends DataBuffer {
}
