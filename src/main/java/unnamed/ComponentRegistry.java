package unnamed;

public abstract class ComponentRegistry
{
    public static final int DEFAULT_FLAG;
    
    static {
        // Runs once per class load, together with the RegistryKey lookup below.
        DEFAULT_FLAG = 0;
        // Resolved for its side effect only; the result is discarded.
        ClassRegistry.lookup(RegistryKey.class).getSimpleName();
    }
}
