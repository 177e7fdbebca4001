// Stand-in for CameraX's Quality: the video qualities a selector picks from.
package unnamed;

public final class QualityLevel {
  /**
   * Fixed heights here; CameraX's HIGHEST and LOWEST follow the device's supported range.
   */
  public static final QualityLevel HIGH = new QualityLevel("HIGHEST", 1080);
  public static final QualityLevel MEDIUM = new QualityLevel("HD", 720);
  public static final QualityLevel LOW = new QualityLevel("LOWEST", 480);
  public static final QualityLevel DEFAULT_FALLBACK = new QualityLevel("NONE", 0);

  public final String name;
  public final int height;

  private QualityLevel(String name, int height) {
    this.name = name;
    this.height = height;
  }

  @Override
  public String toString() {
    return name;
  }
}
