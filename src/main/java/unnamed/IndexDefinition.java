/*
 * Describes a table index by name, uniqueness, columns and per-column sort order. The constructor
 * fills missing orders with ASC. Equality and hashing treat every name starting with "index_" as
 * the same name, so generated index names do not make otherwise identical indexes differ.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class IndexDefinition
{
    public List orders;
    public final List columns;
    public final String name;
    public final boolean unique;
    
    public IndexDefinition(final String name, final boolean unique, final List columns, final List orders) {
        // Null orders or columns throw NullPointerException. Empty orders become one "ASC" per
        // column, for example columns [a, b] with orders [] give [ASC, ASC]. Non-empty orders are
        // kept as given, even if their length differs from the column count.
        if (orders == null) {
            throw null;
        }
        if (columns != null) {
            this.name = name;
            this.unique = unique;
            this.columns = columns;
            List columnOrders = orders;
            if (orders.isEmpty()) {
                final int size = columns.size();
                final ArrayList ascending = new ArrayList(size);
                columnOrders = ascending;
                for (int i = 0; i < size; ++i) {
                    ascending.add("ASC");
                }
            }
            this.orders = columnOrders;
            return;
        }
        throw null;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IndexDefinition)) {
            return false;
        }
        final IndexDefinition indexDefinition = (IndexDefinition)o;
        final String name = indexDefinition.name;
        final boolean unique = indexDefinition.unique;
        // Example: "index_users_email" equals "index_users_name" when uniqueness, columns and
        // orders match, because both start with "index_" (case-sensitive). Other names must match
        // exactly.
        return this.unique == unique && Intrinsics.areEqual(this.columns, indexDefinition.columns) && Intrinsics.areEqual(this.orders, indexDefinition.orders) && (StringsKt.startsWith(this.name, "index_", false) ? StringsKt.startsWith(name, "index_", false) : this.name.equals(name));
    }
    
    @Override
    public int hashCode() {
        String s;
        // All "index_" names hash as the literal "index_", matching equals, so equal definitions
        // always land in the same hash bucket.
        if (StringsKt.startsWith(this.name, "index_", false)) {
            s = "index_";
        }
        else {
            s = this.name;
        }
        return ((s.hashCode() * 31 + (this.unique ? 1 : 0)) * 31 + this.columns.hashCode()) * 31 + this.orders.hashCode();
    }
    
    @Override
    public String toString() {
        return "Index{name='" + this.name + "', unique=" + this.unique + ", columns=" + this.columns + ", orders=" + this.orders + "'}";
    }
}
