// Stand-in for React Native's MapBuilder: small maps of one to three entries.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder {
  public static <K, V> Map<K, V> ofOne(K k1, V v1) {
    Map<K, V> map = new HashMap<>();
    map.put(k1, v1);
    return map;
  }

  public static <K, V> Map<K, V> ofTwo(K k1, V v1, K k2, V v2) {
    Map<K, V> map = ofOne(k1, v1);
    map.put(k2, v2);
    return map;
  }

  public static <K, V> Map<K, V> ofThree(K k1, V v1, K k2, V v2, K k3, V v3) {
    Map<K, V> map = ofTwo(k1, v1, k2, v2);
    map.put(k3, v3);
    return map;
  }
}
