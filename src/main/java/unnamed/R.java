package unnamed;

/** The resource ids this package uses, from the app's resources. */
public final class R {
    private R() {
    }

    public static final class id {
        public static final int tag_window_insets_listener_internal = com.example.messenger.R.id.tag_window_insets_listener_internal;
        public static final int tag_window_insets_listener_external_legacy = com.example.messenger.R.id.tag_window_insets_listener_external_legacy;
        public static final int tag_on_apply_window_listener = com.example.messenger.R.id.tag_on_apply_window_listener;

        private id() {
        }
    }
}
