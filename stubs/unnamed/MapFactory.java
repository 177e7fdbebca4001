// Stand-in for Kotlin's mapOf(vararg pairs): an ordered map of the pairs.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory {
  @SuppressWarnings("unchecked")
  public static <K, V> Map<K, V> mapOf(AvatarSource[] pairs) {
    Map<K, V> map = new LinkedHashMap<>();
    for (AvatarSource pair : pairs) map.put((K) pair.first, (V) pair.second);
    return map;
  }
}
