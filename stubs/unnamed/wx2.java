// Stand-in for React Native's ReactApplication (obfuscated name kept): an Application that owns
// a ReactHost, returned by a().
package unnamed;

public interface wx2 {
  hz2 a();
}
