package unnamed;

/** Decides whether an item is kept. */
public interface ItemFilter {
    boolean accepts(Object item, FilterContext context);
}
