// Stand-in for React Native's feature-flag override providers for the canary (0) and stable (1)
// release levels.
package unnamed;

public final class OverrideFlagsA {
  public final int level;

  public OverrideFlagsA(int level) {
    this.level = level;
  }
}
