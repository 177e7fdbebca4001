// Stand-in for CameraX's Preview: streams the camera's frames to a surface provider while active.
package unnamed;

public final class PreviewUseCase extends UseCase {
  /** Stand-in for Preview.SurfaceProvider: told when frames start and stop. */
  public interface SurfaceProvider {
    void onStreamState(StreamState state);
  }

  private SurfaceProvider surfaceProvider;
  private StreamState reported = StreamState.IDLE;

  public PreviewUseCase(MutableConfig config) {
    super(config);
  }

  public void setSurfaceProvider(SurfaceProvider provider) {
    if (surfaceProvider != null && reported == StreamState.STREAMING) {
      surfaceProvider.onStreamState(StreamState.IDLE);
    }
    surfaceProvider = provider;
    reported = StreamState.IDLE;
    onStateChanged();
  }

  @Override
  public void onStateChanged() {
    StreamState state = isActive() ? StreamState.STREAMING : StreamState.IDLE;
    if (surfaceProvider == null || state == reported) return;
    reported = state;
    surfaceProvider.onStreamState(state);
  }
}
