package unnamed;

/** Hooks into library loading. */
public interface LoaderHook {
}
