package unnamed;

/** MediaModule's companion object; it holds no state. */
public final class MediaCompanion {
}
