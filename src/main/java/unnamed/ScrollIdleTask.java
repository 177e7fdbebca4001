package unnamed;

import android.widget.PopupWindow;

/** Stops a popup from asking for the keyboard, so its list can grow while it scrolls. */
public final class ScrollIdleTask implements Runnable {
    public final PopupWindow popupWindow;

    public ScrollIdleTask(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        if (popupWindow.isShowing()) {
            popupWindow.update();
        }
    }
}
