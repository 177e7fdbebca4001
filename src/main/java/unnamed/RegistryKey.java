package unnamed;

/** The key class that ComponentRegistry registers. */
public final class RegistryKey {
}
