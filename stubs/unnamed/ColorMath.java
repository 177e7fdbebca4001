// Stand-in for React Native's NoRetryPolicy (this build's name): a headless task that fails is not retried.
package unnamed;

public class ColorMath {
  public static final ColorMath DEFAULT = new ColorMath();
}
