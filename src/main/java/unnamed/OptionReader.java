package unnamed;

/** Reads config options. */
public interface OptionReader {
    /** The value stored under option, or valueIfMissing. */
    Object retrieveOption(ConfigOption option, Object valueIfMissing);
}
