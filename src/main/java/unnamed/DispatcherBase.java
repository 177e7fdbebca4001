package unnamed;

/** Dispatches tasks to threads. */
public abstract class DispatcherBase {
}
