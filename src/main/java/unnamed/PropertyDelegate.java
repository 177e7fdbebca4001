package unnamed;

/** The backing store of a delegated property: its current value. */
public class PropertyDelegate {
    public Object value;
}
