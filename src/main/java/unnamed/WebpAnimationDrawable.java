package unnamed;

/** An animated Webp image and what loads its frames. */
public final class WebpAnimationDrawable {
    public final State state;

    public WebpAnimationDrawable(WebpFrameSource frameLoader) {
        this.state = new State(frameLoader);
    }

    public static final class State {
        public final Object frameLoader;

        State(Object frameLoader) {
            this.frameLoader = frameLoader;
        }
    }
}
