package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/** A collection whose string form shows itself, when it contains itself, as "(this Collection)". */
public abstract class BaseCollection<E> extends AbstractCollection<E> {
    @Override
    public String toString() {
        LambdaDispatcher element = new LambdaDispatcher(0, this);
        StringBuilder sb = new StringBuilder("[");
        for (Iterator<E> it = iterator(); it.hasNext(); ) {
            sb.append(element.invoke(it.next()));
            if (it.hasNext()) sb.append(", ");
        }
        return sb.append(']').toString();
    }
}
