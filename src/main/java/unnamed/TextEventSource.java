package unnamed;

import android.view.View;

/** A text field that reports its text to JavaScript; refresh brings its state up to date first. */
public abstract class TextEventSource {
    public final ThemedContext context;
    public final View view;
    public final int surfaceId;

    protected TextEventSource(ThemedContext context, View view, int surfaceId) {
        this.context = context;
        this.view = view;
        this.surfaceId = surfaceId;
    }

    public abstract void refresh();
}
