package unnamed;

import java.util.List;

/** Makes the list that results of a message are collected in. */
public interface ResultProvider {
    List createEmptyList(MessageEnvelope envelope);
}
