package unnamed;

/**
 * Immutable holder for a component, its spec and its state.
 */
public final class ComponentBundle {
    public final BaseComponent primary;
    public final ComponentSpec secondary;
    public final ComponentState tertiary;

    public ComponentBundle(BaseComponent primary, ComponentSpec secondary, ComponentState tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
