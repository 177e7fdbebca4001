package unnamed;

/** Starts and stops the image requests of one page. */
public interface RequestManager {
}
