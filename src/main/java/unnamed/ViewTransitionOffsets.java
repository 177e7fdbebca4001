/*
 * Interface giving a view's start and end offsets within a transition's scene root.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface ViewTransitionOffsets {
    float computeEndOffset(ViewGroup sceneRoot, View view);

    float computeStartOffset(ViewGroup sceneRoot, View view);
}
