// Stand-in for CameraX's use-case builders: kind 1 builds a Preview, kind 0 an ImageCapture; a
// builder made with an output builds a VideoCapture's config.
package unnamed;

public final class UseCaseBuilder {
  public final MutableConfig config = new MutableConfig();
  public final MutableConfig mutableConfig = config;
  public final int kind;

  public UseCaseBuilder(int kind) {
    this.kind = kind;
  }

  public UseCaseBuilder(Object output) {
    this.kind = -1;
    config.insertOption(VideoOutputCarrier.OUTPUT_OPTION, output);
  }

  public PreviewUseCase buildPreview() {
    return new PreviewUseCase(CameraConfigConverter.from(config));
  }

  public ImageCaptureUseCase buildImageCapture() {
    return new ImageCaptureUseCase(CameraConfigConverter.from(config));
  }
}
