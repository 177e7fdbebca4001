package unnamed;

/** Throws a pending error, if any. */
public interface ErrorCheck {
    void checkError();
}
