package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/** A drop-down popup and the task that runs when its list scrolls. */
public final class PopupDropDown {
    public final PopupWindow popupWindow;
    public final ScrollIdleTask scrollIdleTask;
    public final Handler idleHandler = new Handler(Looper.getMainLooper());

    public PopupDropDown(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        this.scrollIdleTask = new ScrollIdleTask(popupWindow);
    }
}
