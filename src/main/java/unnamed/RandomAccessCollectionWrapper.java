package unnamed;

import java.util.List;
import java.util.RandomAccess;

/** A CollectionWrapper over a list with fast indexed access. */
public class RandomAccessCollectionWrapper extends CollectionWrapper implements RandomAccess {
    public RandomAccessCollectionWrapper(MapBackedMultimap owner, Object key, List delegate, CollectionWrapper ancestor) {
        super(owner, key, delegate, ancestor);
    }
}
