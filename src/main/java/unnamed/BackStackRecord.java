package unnamed;

import java.util.ArrayList;

/** One back stack entry: its operations and optional name. */
public final class BackStackRecord {
    public final ArrayList mOps = new ArrayList();
    public String mName;
}
