package unnamed;

/** One image request of a RequestBuilder (primary or low-resolution). */
public class ImageRequestSource {
}
