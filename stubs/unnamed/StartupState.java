// Stand-in for React Native's edge-to-edge start flag: set once the app's start has completed.
package unnamed;

public final class StartupState {
  public static volatile boolean initialized;
}
