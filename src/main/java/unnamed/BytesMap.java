/*
 * Immutable string-keyed map of byte arrays with content-based equality. withChanges applies a
 * change set to a copy: it removes keys first, then writes the edited values encoded as bytes. It
 * returns this same instance when nothing actually changed and a new BytesMap otherwise. equals
 * compares arrays by content through mapsEqual, and hashCode caches an order-independent sum.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BytesMap implements KeyValueMetadata {

    /**
     * An empty map.
     */
    public static final BytesMap EMPTY = new BytesMap(Collections.emptyMap());

    public final Map entries;
    public int cachedHash;

    /**
     * With equal sizes, checking each key of map1 in one direction is enough: a key missing from
     * map2 makes get return null, which Arrays.equals treats as unequal to a non-null array.
     */
    public static boolean mapsEqual(final Map map1, final Map map2) {
        if (map1.size() != map2.size()) return false;
        // Every key of the first map must hold equal bytes in the second one.
        Set<Map.Entry<String, byte[]>> set1 = map1.entrySet();
        for (final Map.Entry<String, byte[]> entry : set1) {
            if (!Arrays.equals(entry.getValue(), (byte[]) map2.get(entry.getKey())))
                return false;
        }
        return true;
    }

    public BytesMap(final Map map) {
        // Wraps the given map in a read-only view rather than a copy, so later changes to the
        // passed map would show through.
        entries = Collections.unmodifiableMap(map);
    }

    public final BytesMap withChanges(final MetadataChanges changes) {
        final Map map = new HashMap(entries);
        // Removals run before the edits, so a key that is both removed and edited ends up holding
        // the edited value.
        final List list = Collections.unmodifiableList(new ArrayList(changes.removedKeys));
        for (int i = 0; i < list.size(); i++) {
            map.remove(list.get(i));
        }
        final Map outerMap = new HashMap(changes.editedValues);
        // Edited byte arrays are copied, so the result does not share arrays with the caller's
        // change set.
        for (final Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) outerMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof byte[]) {
                final byte[] bytes = (byte[]) value;
                entry.setValue(Arrays.copyOf(bytes, bytes.length));
            }
        }
        final Map finalOuterMap = Collections.unmodifiableMap(outerMap);
        Set<Map.Entry<String, Object>> entrySet = finalOuterMap.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            final byte[] processedBytes;
            if (value instanceof Long) {
                Long longValue = (Long) entry.getValue();
                // ByteBuffer writes big-endian, so 1L becomes the 8 bytes 00 00 00 00 00 00 00 01.
                ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
                buffer.putLong(longValue);
                processedBytes = buffer.array();
            } else if (value instanceof String) {
                String stringValue = (String) entry.getValue();
                processedBytes = stringValue.getBytes(StandardCharsets.UTF_8);
            } else if (value instanceof byte[]) {
                processedBytes = (byte[]) entry.getValue();
            } else {
                // Any other value type aborts the whole change: ToastHelper is notified, null is
                // returned, and no partial map is produced.
                ToastHelper.onUnsupportedType();
                return null;
            }
            map.put(key, processedBytes);
        }
        // Returning this when the contents match keeps identity for no-op changes, such as setting
        // a key to bytes equal to what it already holds.
        if (mapsEqual(entries, map)) return this;
        return new BytesMap(map);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (getClass() != obj.getClass())) return false;
        BytesMap BytesMap = (BytesMap) obj;
        Map map = BytesMap.entries;
        return mapsEqual(entries, map);
    }

    @Override
    public int hashCode() {
        // Zero doubles as "not computed", so a map whose sum is 0, such as EMPTY, recomputes on
        // every call. Summing key hash XOR array hash makes the result independent of iteration
        // order.
        if (cachedHash == 0) {
            int result = 0;
            for (final Map.Entry<String, byte[]> entry : (Set<Map.Entry<String, byte[]>>) entries.entrySet()) {
                result += entry.getKey().hashCode() ^ Arrays.hashCode(entry.getValue());
            }
            cachedHash = result;
        }
        return cachedHash;
    }
}
