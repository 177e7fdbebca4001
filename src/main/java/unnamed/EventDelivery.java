package unnamed;

/** Where a surface's events go once the surface is set up. */
public interface EventDelivery {
}
