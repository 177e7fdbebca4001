/*
 * Collects image request settings and turns them into a data source provider; it also builds
 * request headers from a URL. buildDataSource wraps the primary source in a factory. When a
 * low-resolution source is also set, it puts both factories in a ParallelDataSource. When no
 * primary source is set, it returns a failure source. reset clears every image field so the
 * builder can be reused; the url field is not cleared.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class RequestBuilder {
    public Object callerContext;
    
    public static final DefaultOptionsHolder DEFAULT_OPTIONS = new DefaultOptionsHolder();
    
    public static final NullPointerException MISSING_SOURCE_ERROR =
            new NullPointerException("No image request was specified!");
    
    public static final AtomicLong ID_COUNTER = new AtomicLong();
    
    public RequestOptions requestOptions;
    
    public ImageRequestSource primaryRequest;
    
    public boolean cacheEnabled;
    
    public Postprocessor postprocessor;
    
    public ImageRequestSource lowResRequest;
    
    public final void reset() {
        callerContext = null;
        this.primaryRequest = null;
        lowResRequest = null;
        postprocessor = null;
        cacheEnabled = false;
        requestOptions = null;
    }
    
    public final DataSourceProvider buildDataSource(ImageRequestContext context, String id) {
        DataSourceProvider mainDataSource = null;
        ImageRequestSource primaryRequest = this.primaryRequest;
        
        // The primary source decides the outcome; without it the result is always the failure
        // source.
        if (primaryRequest != null) {
            mainDataSource = new ImageDataSourceFactory(
                    this, context, id, primaryRequest, callerContext,
                    1);
        }
        
        // A low-resolution source is used only alongside a primary one and is placed second in the
        // list; set on its own, it is ignored.
        if (mainDataSource != null && lowResRequest != null) {
            ImageRequestSource lowResRequest = this.lowResRequest;
            Object callerContext = this.callerContext;
            List dataSources = new ArrayList(2);
            dataSources.add(mainDataSource);
            dataSources.add(new ImageDataSourceFactory(
                    this, context, id, lowResRequest, callerContext,
                    1));
            mainDataSource = new ParallelDataSource(dataSources);
        }
        // A null primary request yields FailureDataSource(0) instead of null, so callers always
        // get a provider.
        if (mainDataSource == null) {
            return new FailureDataSource(0);
        }
        return mainDataSource;
    }
    
    private String url;

    /** The address of the GET request that build() makes. */
    public final RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public final RequestHeaders build() {
        // build throws IllegalStateException if url() was never called or was given null.
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        return new RequestHeaders(url);
    }
}
