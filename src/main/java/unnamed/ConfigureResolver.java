/*
 * Completes a future with a newly created encoder. attachCompleter builds the encoder from the
 * settings and output, sets it as the future's value and marks the request serviced. If creation
 * fails, it sets the exception on the future instead.
 */
package unnamed;

/** Configures a session's encoder for a surface request and settles the completer with it. */
public final class ConfigureResolver {
    public final VideoEncoderSession session;
    public final SurfaceRequest request;
    public final SurfaceOutput output;
    public final EncoderFactory encoderFactory;
    public final VideoSettings settings;

    public ConfigureResolver(VideoEncoderSession session, SurfaceRequest request, SurfaceOutput output,
            EncoderFactory encoderFactory, VideoSettings settings) {
        this.session = session;
        this.request = request;
        this.output = output;
        this.encoderFactory = encoderFactory;
        this.settings = settings;
    }

    /** Returns the completer's tag. */
    public Object attachCompleter(CompleterFuture completer) {
        try {
            // When createEncoder throws, serviced stays false, because the flag is set only after
            // the future has its value.
            completer.future.set(encoderFactory.createEncoder(settings, output));
            request.serviced = true;
        } catch (Exception e) {
            completer.future.setException(e);
        }
        return "ConfigureVideoEncoderFuture " + session;
    }
}
