package unnamed;

/** Follows a page's lifecycle. */
public interface LifecycleHooks {
    void onStart();

    void onStop();

    void onResume();
}
