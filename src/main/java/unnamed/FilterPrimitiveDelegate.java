/*
 * Setter contract for filter-primitive view props: x, y, width, height, dx and dy arrive untyped
 * as Dynamic, which the implementor must interpret, while in1 and result arrive as strings.
 */
package unnamed;

import android.view.View;

import com.facebook.react.bridge.Dynamic;

public interface FilterPrimitiveDelegate extends GeneratedManagerInterface
{
    void setDx(final View view, final Dynamic value);
    
    void setDy(final View view, final Dynamic value);
    
    void setHeight(final View view, final Dynamic value);
    
    void setIn1(final View view, final String value);
    
    void setResult(final View view, final String value);
    
    void setWidth(final View view, final Dynamic value);
    
    void setX(final View view, final Dynamic value);
    
    void setY(final View view, final Dynamic value);
}
