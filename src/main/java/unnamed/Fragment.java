package unnamed;

/** A fragment as the back stack sees it. */
public class Fragment {
    public boolean mTransitioning;
}
