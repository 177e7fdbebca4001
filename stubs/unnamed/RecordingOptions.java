// Stand-in for CameraX's FileOutputOptions: the output file of a recording and its limits.
package unnamed;

public final class RecordingOptions {
  public final FileOutputOptions options;

  public RecordingOptions(FileOutputOptions options) {
    this.options = options;
  }
}
