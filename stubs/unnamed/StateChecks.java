// Stand-in for androidx.core's Preconditions: argument and state checks.
package unnamed;

public final class StateChecks {
  /**
   * The name comes first here, unlike androidx, which takes it last.
   */
  public static int checkArgumentInRange(String name, int value, int lower, int upper) {
    if (value < lower) {
      throw new IllegalArgumentException(name + " is out of range of [" + lower + ", " + upper + "] (too low)");
    }
    if (value > upper) {
      throw new IllegalArgumentException(name + " is out of range of [" + lower + ", " + upper + "] (too high)");
    }
    return value;
  }

  public static void checkState(String message, boolean state) {
    if (!state) throw new IllegalStateException(message);
  }
}
