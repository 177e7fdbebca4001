/*
 * When touch scrolling starts in a popup list, runs the dropdown's scroll-idle task at once
 * instead of leaving it queued on the handler.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

/** Runs the popup's pending task right away when touch scrolling starts. */
public final class PopupScrollListener implements AbsListView.OnScrollListener {
    
    public final PopupDropDown dropDown;
    
    public PopupScrollListener(PopupDropDown dropDown) {
        this.dropDown = dropDown;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        PopupDropDown dropDown = this.dropDown;
        ScrollIdleTask scrollTask = dropDown.scrollIdleTask;
        PopupWindow popupWindow = dropDown.popupWindow;
        
        // Acts only when the scroll is touch-driven and the popup's input method mode is something
        // other than INPUT_METHOD_NOT_NEEDED.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
            popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED)
        {
            return;
        }
        
        if (popupWindow.getContentView() != null) {
            // Removes the queued callback first, so the task does not run again from the handler
            // queue; nothing happens while the popup has no content view.
            dropDown.idleHandler.removeCallbacks(scrollTask);
            scrollTask.run();
        }
    }
}
