package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/** Keys to remove and values to set on metadata. */
public final class MetadataChanges {
    public final ArrayList removedKeys = new ArrayList();
    public final HashMap editedValues = new HashMap();
}
