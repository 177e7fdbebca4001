/*
 * Wraps a Java Class. lookup makes a new wrapper on each call, so two lookups never return the
 * same object.
 */
package unnamed;

/** A class's descriptor (kotlin's KClass). */
public final class ClassRegistry {
    public final Class jClass;

    private ClassRegistry(Class jClass) {
        this.jClass = jClass;
    }

    public static ClassRegistry lookup(Class jClass) {
        return new ClassRegistry(jClass);
    }

    public String getSimpleName() {
        return jClass.getSimpleName();
    }
}
