package unnamed;

import java.util.ArrayDeque;

/** Queued tasks in order. */
public final class TaskDeque extends ArrayDeque {
}
