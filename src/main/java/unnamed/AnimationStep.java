/*
 * Runs in one of two modes fixed by the constructor. Mode 0 shows the target view on start and
 * applies the stored visibility on step. Its cancel sets handled, so a later step leaves the view
 * unchanged. Mode 1 forwards start to the group listener once per run and counts finished
 * animators in value on each step.
 */
package unnamed;

import android.view.View;

// Mode 0 drives the visibility of a single view; mode 1 forwards to a group's
// listener once every animator of the group has finished.
public final class AnimationStep extends AnimationCallback {

  public final int mode;
  public final Object target;
  /**
   * In mode 0 this marks a cancel; in mode 1 it marks that start was already forwarded in the
   * current run.
   */
  public boolean handled;
  /**
   * Holds the visibility to apply in mode 0 and the running count of finished animators in mode 1.
   */
  public int value;

  public AnimationStep(AnimatorGroup group) {
    super();
    this.mode = 1;
    this.target = group;
    this.handled = false;
    this.value = 0;
  }

  public AnimationStep(VisibilityTarget visibilityTarget, int visibility) {
    super();
    this.mode = 0;
    this.target = visibilityTarget;
    this.value = visibility;
    this.handled = false;
  }

  @Override
  public final void start() {
    switch (mode) {
      case 0:
        ((VisibilityTarget) target).view.setVisibility(View.VISIBLE);
        return;
      default:
        if (!handled) {
          handled = true;
          AnimationObserver listener = ((AnimatorGroup) target).listener;
          if (listener != null) {
            listener.start();
          }
        }
        return;
    }
  }

  @Override
  public final void step() {
    switch (mode) {
      case 0:
        if (!handled) {
          ((VisibilityTarget) target).view.setVisibility(value);
        }
        return;
      default:
        {
          // Example: with three animators, the third step makes count 3 and calls the listener's
          // step. It then clears value, handled and running so the group can start again.
          int count = ++value;
          AnimatorGroup group = (AnimatorGroup) target;
          if (count == group.animators.size()) {
            AnimationObserver listener = group.listener;
            if (listener != null) {
              listener.step();
            }
            value = 0;
            handled = false;
            group.running = false;
          }
          return;
        }
    }
  }

  @Override
  public void cancel() {
    switch (mode) {
      case 0:
        handled = true;
        return;
      default:
        return;
    }
  }
}
