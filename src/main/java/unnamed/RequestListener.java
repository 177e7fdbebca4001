package unnamed;

/** A listener of camera capture requests. */
public interface RequestListener {
}
