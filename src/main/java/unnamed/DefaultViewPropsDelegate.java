/*
 * A ViewPropsDelegate bound to a BaseViewManager, adding nothing to its superclass.
 */
package unnamed;

import com.facebook.react.uimanager.BaseViewManager;

public final class DefaultViewPropsDelegate extends ViewPropsDelegate
{
    public DefaultViewPropsDelegate(final BaseViewManager baseViewManager) {
        super(baseViewManager);
    }
}
