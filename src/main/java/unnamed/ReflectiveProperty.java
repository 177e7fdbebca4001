package unnamed;

/** A property that can be inspected by reflection. */
public interface ReflectiveProperty extends ReflectiveFunction {
}
