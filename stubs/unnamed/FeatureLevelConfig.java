// Stand-in for React Native's DefaultNewArchitectureEntryPoint release level: which set of
// feature-flag overrides the app starts with.
package unnamed;

public enum FeatureLevelConfig {
  EXPERIMENTAL, CANARY, STABLE;

  public static volatile FeatureLevelConfig current = STABLE;
}
