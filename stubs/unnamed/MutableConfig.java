// Stand-in for CameraX's MutableOptionsBundle: use-case options by key.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MutableConfig {
  private final Map<Object, Object> options;

  public MutableConfig() {
    // Keeps insertion order, unlike CameraX's bundle, which sorts options by id.
    this(new LinkedHashMap<>());
  }

  public MutableConfig(Map<Object, Object> options) {
    this.options = options;
  }

  public void insertOption(Object key, Object value) {
    options.put(key, value);
  }

  public Object retrieveOption(Object key, Object defaultValue) {
    return options.containsKey(key) ? options.get(key) : defaultValue;
  }

  Map<Object, Object> copy() {
    return new LinkedHashMap<>(options);
  }
}
