package unnamed;

/** A view in the shadow tree, by its tag. */
public final class ShadowView {
    public final int tag;

    public ShadowView(int tag) {
        this.tag = tag;
    }
}
