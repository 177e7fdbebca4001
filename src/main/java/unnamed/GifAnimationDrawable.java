package unnamed;

/** An animated Gif image and what loads its frames. */
public final class GifAnimationDrawable {
    public final State state;

    public GifAnimationDrawable(GifFrameSource frameLoader) {
        this.state = new State(frameLoader);
    }

    public static final class State {
        public final Object frameLoader;

        State(Object frameLoader) {
            this.frameLoader = frameLoader;
        }
    }
}
