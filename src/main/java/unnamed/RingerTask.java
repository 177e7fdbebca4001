package unnamed;

/** Deferred ringer jobs chosen by kind. */
public final class RingerTask implements Runnable {
    public final int kind;
    public final Object target;

    public RingerTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The ring time is over.
                ((RingtonePlayer) target).stop();
                return;
        }
    }
}
