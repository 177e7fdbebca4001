package unnamed;

/** A callable that can be inspected by reflection. */
public interface ReflectiveFunction {
}
