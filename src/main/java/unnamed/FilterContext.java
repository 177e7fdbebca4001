package unnamed;

/** Where an item is filtered. */
public interface FilterContext {
}
