/*
 * Immutable record of a label with start and end values; the constructor takes start first.
 */
package unnamed;

public final class TimedLabel {
   public final String label;
   public final long start;
   public final long end;

   public TimedLabel(final long start, final String label, final long end) {
      this.label = label;
      this.start = start;
      this.end = end;
   }
}
