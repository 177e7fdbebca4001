package unnamed;

/** The observable state of an operation: in progress, then success or failure. */
public class StateLiveData extends androidx.lifecycle.b {
}
