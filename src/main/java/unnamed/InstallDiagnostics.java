package unnamed;

/** Reports how installing a profile went. */
public interface InstallDiagnostics {
    void logCompressedProfile();

    void logResult(int resultCode, Object error);
}
