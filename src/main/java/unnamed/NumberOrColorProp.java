/*
 * Describes a React prop whose int value comes from a color or a number, with defaultValue used
 * for a null input.
 */
package unnamed;

import android.content.Context;

import com.facebook.react.bridge.ColorPropConverter;

import java.lang.reflect.Method;

public final class NumberOrColorProp extends PropDescriptor {
    public final int kind;
    public final int defaultValue;

    public NumberOrColorProp(ReactPropAnnotation annotation, Method method, int defaultValue, int kind) {
        // Kind 1 is reported as "number", and every other kind as "mixed".
        super(annotation, kind == 1 ? "number" : "mixed", method);
        this.kind = kind;
        this.defaultValue = defaultValue;
    }

    public NumberOrColorProp(LegacyPropAnnotation annotation, Method method, int index, int defaultValue, int kind) {
        super(annotation, kind == 1 ? "number" : "mixed", method, index);
        this.kind = kind;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object convert(Object value, Context context) {
        switch (kind) {
            case 0: {
                if (value == null) {
                    return defaultValue;
                }
                // Kind 0 lets ColorPropConverter resolve the value against the context.
                return ColorPropConverter.getColor(value, context);
            }
            default: {
                if (value != null) {
                    // Any non-zero kind lands here. The Double is truncated toward zero, so 2.9
                    // gives 2 and -2.9 gives -2, and a non-Double value throws ClassCastException.
                    return (int) ((Double) value).doubleValue();
                } else {
                    return defaultValue;
                }
            }
        }
    }
}
