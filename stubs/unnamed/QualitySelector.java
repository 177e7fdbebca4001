// Stand-in for CameraX's QualitySelector: the qualities in order of preference, and the fallback rule.
package unnamed;

import java.util.List;

public class QualitySelector {
  public List qualities;
  public FallbackStrategy fallback;

  public static QualitySelector fromOrderedList(List qualities, FallbackStrategy fallback) {
    QualitySelector selector = new QualitySelector();
    selector.qualities = qualities;
    selector.fallback = fallback;
    return selector;
  }
}
