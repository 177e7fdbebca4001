/*
 * A value key over a qualifier and type pair; equals and hashCode both use the two classes, so
 * equal keys hash alike in maps.
 */
package unnamed;

/** A type with a qualifier annotation, used as a component key. */
public final class QualifiedKey {
    public final Class qualifier;
    public final Class type;

    public QualifiedKey(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Both fields must be non-null, since they are dereferenced here and in hashCode.
        return o instanceof QualifiedKey && qualifier.equals(((QualifiedKey) o).qualifier)
                && type.equals(((QualifiedKey) o).type);
    }

    @Override
    public int hashCode() {
        return qualifier.hashCode() * 31 + type.hashCode();
    }
}
