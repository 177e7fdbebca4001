package unnamed;

/** The future a completer resolves. */
public final class ResolverHolder {
    public final FutureSource future = new FutureSource();

    public boolean completeExceptionally(Throwable error) {
        return future.setException(error);
    }
}
