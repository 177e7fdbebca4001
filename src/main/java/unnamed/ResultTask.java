package unnamed;

/** A runnable of one of several kinds over two captured values. */
public final class ResultTask implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public ResultTask(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 24:
                // Delivers results to the queue.
                ((ResultQueue) first).add(second);
                return;
            case 29:
                // Runs a task of a SerialExecutor, then hands it the next one.
                try {
                    ((Runnable) first).run();
                } finally {
                    ((SerialExecutor) second).drainNext();
                }
                return;
            default:
                throw new IllegalStateException("Unknown ResultTask kind " + kind);
        }
    }
}
