package unnamed;

/** Renders a request from a position. */
public interface Renderer {
    void render(RenderRequest request, long positionUs, long offsetUs);
}
