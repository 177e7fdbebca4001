package unnamed;

/**
 * An export in progress: the sequence, the render position and source, the queued events and the
 * metrics. state 0 is idle; 1 to 6 are the steps of a running export.
 */
public abstract class MediaEditor {
    public final EditSequence sequence = new EditSequence();
    public final EventQueue eventQueue = new EventQueue();
    public final MetricsHelper metrics = new MetricsHelper();
    public int state;
    public Object pendingItem;
    public Object pendingTarget;
    public Renderer renderer;
    public Object sourceUri;
    public Object options;
    public long position;

    public void startRender(Renderer renderer, RenderRequest request, long positionUs, long offsetUs) {
        pendingItem = request;
        renderer.render(request, positionUs, offsetUs);
    }

    public abstract void prepare();

    public abstract boolean canFinish();

    /** Fills result and returns 2 when a progress value is available. */
    public abstract int queryResult(QueryResult result);
}
