package unnamed;

/** Something that takes a float value, such as an animated property. */
public interface FloatTarget {
    void setValue(float value);
}
