/*
 * Holds, as final fields set once, everything needed to make data sources for one image request:
 * the builder, its controller context, an id, the request, the caller's context and a level.
 */
package unnamed;

/** The provider for one request of a RequestBuilder. */
public final class ImageDataSourceFactory implements DataSourceProvider {
    public final RequestBuilder builder;
    public final ImageRequestContext context;
    public final String id;
    public final ImageRequestSource request;
    public final Object callerContext;
    public final int level;

    public ImageDataSourceFactory(RequestBuilder builder, ImageRequestContext context, String id,
            ImageRequestSource request, Object callerContext, int level) {
        this.builder = builder;
        this.context = context;
        this.id = id;
        this.request = request;
        this.callerContext = callerContext;
        this.level = level;
    }
}
