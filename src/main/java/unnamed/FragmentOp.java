package unnamed;

/** One operation of a back stack record, on one fragment. */
public final class FragmentOp {
    public final Fragment mFragment;

    public FragmentOp(Fragment fragment) {
        this.mFragment = fragment;
    }
}
