package unnamed;

import java.util.ArrayList;

/** Animators that run together, and who is told about the group. */
public final class AnimatorGroup {
    public final ArrayList animators = new ArrayList();
    public AnimationObserver listener;
    public boolean running;
}
