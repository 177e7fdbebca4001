package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** One descriptor per class, made on first lookup. */
public final class ClassRegistry {
    private static final ConcurrentHashMap<Class, ClassRegistry> REGISTRY = new ConcurrentHashMap<>();

    public final Class jClass;

    private ClassRegistry(Class jClass) {
        this.jClass = jClass;
    }

    public static ClassRegistry lookup(Class jClass) {
        return REGISTRY.computeIfAbsent(jClass, ClassRegistry::new);
    }

    public String getSimpleName() {
        return jClass.getSimpleName();
    }
}
