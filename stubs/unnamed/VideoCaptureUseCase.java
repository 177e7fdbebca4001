// Stand-in for CameraX's VideoCapture: feeds the camera's frames to its output (a Recorder) while
// active, with the rotation it was last given.
package unnamed;

public final class VideoCaptureUseCase extends UseCase {
  public int appliedRotation;

  public VideoCaptureUseCase(VideoOutputCarrier carrier) {
    super(carrier.config);
    appliedRotation = targetRotation;
  }

  public Object getOutput() {
    return config.retrieveOption(VideoOutputCarrier.OUTPUT_OPTION, null);
  }

  /** Returns whether the rotation changed. */
  public boolean updateRotation(int rotation) {
    if (rotation == targetRotation) return false;
    targetRotation = rotation;
    return true;
  }

  /** Hands the current rotation to the output, for the recordings that start from now on. */
  public void refreshTransform() {
    appliedRotation = targetRotation;
  }

  @Override
  public void onStateChanged() {
    if (getOutput() instanceof RecorderOutput) {
      ((RecorderOutput) getOutput()).onSourceStateChanged(this, isActive());
    }
  }
}
