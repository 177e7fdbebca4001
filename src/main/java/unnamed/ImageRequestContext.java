package unnamed;

/** The controller that a RequestBuilder builds data sources for. */
public class ImageRequestContext {
}
