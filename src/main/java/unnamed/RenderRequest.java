/*
 * Immutable bundle of six values passed to Renderer.render: an untyped source, options and target,
 * a start position, an index and a keepOutput flag. It performs no checks of its own.
 */
package unnamed;

/** What to render: the source, its options and the start position. */
public final class RenderRequest {
    public final Object source;
    public final Object options;
    public final long position;
    public final int index;
    public final Object target;
    public final boolean keepOutput;

    public RenderRequest(Object source, Object options, long position, int index, Object target, boolean keepOutput) {
        this.source = source;
        this.options = options;
        this.position = position;
        this.index = index;
        this.target = target;
        this.keepOutput = keepOutput;
    }
}
