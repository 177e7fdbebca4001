// Stand-in for CameraX's EncoderFactory, and for AutoValue's missing-property failure.
package unnamed;

public final class EncoderProvider {
  public final String name;

  public EncoderProvider(String name) {
    this.name = name;
  }

  public static void fail(String message) {
    throw new IllegalStateException(message);
  }
}
