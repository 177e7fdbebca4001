package unnamed;

import android.content.Context;

import java.lang.reflect.Method;

/** A view manager prop: its name, type, setter and, for a group, its index. */
public abstract class PropDescriptor {
    public final String name;
    public final String type;
    public final Method setter;
    public final int index;

    public PropDescriptor(ReactPropAnnotation annotation, String type, Method setter) {
        this.name = annotation.name();
        this.type = type;
        this.setter = setter;
        this.index = -1;
    }

    public PropDescriptor(LegacyPropAnnotation annotation, String type, Method setter, int index) {
        this.name = annotation.names()[index];
        this.type = type;
        this.setter = setter;
        this.index = index;
    }

    /** Turns a JavaScript value into what the setter takes. */
    public abstract Object convert(Object value, Context context);
}
