// Stand-in for React Native's feature-flag override provider for the experimental release level.
package unnamed;

public final class OverrideFlagsB {
  public final int level;

  public OverrideFlagsB(int level) {
    this.level = level;
  }
}
