package unnamed;

import java.util.AbstractList;

/** An immutable list; equal to any list with the same elements in order. */
public final class ValueList extends AbstractList {
    private final Object[] values;

    private ValueList(Object[] values) {
        this.values = values;
    }

    public static ValueList of(Object... values) {
        return new ValueList(values.clone());
    }

    @Override
    public Object get(int index) {
        return values[index];
    }

    @Override
    public int size() {
        return values.length;
    }
}
