package unnamed;

import com.facebook.react.uimanager.BaseViewManager;

/** Sets the common view props on behalf of a view manager. */
public class ViewPropsDelegate {
    public final BaseViewManager viewManager;

    public ViewPropsDelegate(BaseViewManager viewManager) {
        this.viewManager = viewManager;
    }
}
