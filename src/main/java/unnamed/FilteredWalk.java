package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;

/** The entries of a DirectoryWalk for which {@code predicate} answers {@code keep} (1 true, 0 false). */
public final class FilteredWalk {
    public final DirectoryWalk walk;
    public final Function1 predicate;
    public final boolean keep;

    public FilteredWalk(DirectoryWalk walk, Function1 predicate, int keep) {
        this.walk = walk;
        this.predicate = predicate;
        this.keep = keep != 0;
    }

    boolean accepts(File file) {
        return Boolean.TRUE.equals(predicate.invoke(file)) == keep;
    }
}
