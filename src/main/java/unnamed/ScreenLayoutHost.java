package unnamed;

import android.content.Context;
import android.view.Choreographer;
import android.view.View;
import android.widget.FrameLayout;

/** A screen container whose layout runs on a frame callback instead of during the layout pass. */
public class ScreenLayoutHost extends FrameLayout {
    public Choreographer.FrameCallback frameCallback;
    public boolean layoutScheduled;
    public ScreenLayoutTask pendingTask;

    public ScreenLayoutHost(Context context) {
        super(context);
    }

    /** Measures and lays out the children at the current size, then runs the pending step. */
    public void applyLayout() {
        measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
        ScreenLayoutTask task = pendingTask;
        pendingTask = null;
        if (task != null) {
            task.run();
        }
    }

    public void dispatchUpdates() {
        invalidate();
    }
}
