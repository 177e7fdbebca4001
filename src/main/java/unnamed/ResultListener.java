package unnamed;

/** Receives a wrapped result. */
public interface ResultListener {
    void onResult(ResultWrapper result);
}
