package unnamed;

/** Delivers an activity result to the caller that launched for it. */
public interface ResultLauncher {
    void dispatch(Object result);
}
