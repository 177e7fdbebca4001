// Stand-in for Kotlin's `to`: a pair of key and value; the first argument is the receiver that the
// compiled call passes and the pair does not keep.
package unnamed;

public final class EventPairs {
  public static AvatarSource entry(Object receiver, String key, Object value) {
    return new AvatarSource(key, value);
  }
}
