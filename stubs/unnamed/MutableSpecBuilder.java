// Stand-in for the builder inside CameraX's FileOutputOptions.Builder: file, size and duration limits.
package unnamed;

import java.io.File;

public final class MutableSpecBuilder {
  public File file;
  public long fileSizeLimit;
  public long durationLimitMillis;

  public FileOutputOptions build() {
    return new FileOutputOptions(fileSizeLimit, durationLimitMillis, file);
  }

  /** The recording's title and subtitle, when set. */
  public String title;
  public String subtitle;
}
