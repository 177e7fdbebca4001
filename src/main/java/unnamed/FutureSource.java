package unnamed;

/** A future that its owner completes; listeners run on their executor once it is done. */
public class FutureSource extends SettableResult {
}
