package unnamed;

/** One side of the recorded frame: the name, the avatar file (or null) and two gradient colours. */
public final class PaneColors {
    public final String name;
    public final String avatarPath;
    public final int[] colors;

    public PaneColors(String name, String avatarPath, int[] colors) {
        this.name = name;
        this.avatarPath = avatarPath;
        this.colors = colors;
    }
}
