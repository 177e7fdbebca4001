package unnamed;

/** EmojiModule's companion object; it holds nothing. */
public final class EmojiModuleCompanion {
}
