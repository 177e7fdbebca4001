// Stand-in for React Native's ReactHost (obfuscated name kept): the object that runs the app's
// JavaScript and holds its native modules.
package unnamed;

public interface hz2 {}
