package unnamed;

/** A registered launch: the launcher that receives its result. */
public final class LaunchInfo {
    public final ResultLauncher launcher;

    public LaunchInfo(ResultLauncher launcher) {
        this.launcher = launcher;
    }
}
