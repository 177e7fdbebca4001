// Stand-in for CameraX's OptionsBundle.from: a fixed copy of a use case's options.
package unnamed;

public final class CameraConfigConverter {
  public static MutableConfig from(MutableConfig config) {
    return new MutableConfig(config.copy());
  }
}
