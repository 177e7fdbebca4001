/*
 * Groups one component with its spec and state; all three references are fixed at construction and
 * are not null-checked.
 */
package unnamed;

public final class ComponentBundle {
    public final BaseComponent component;
    public final ComponentSpec spec;
    public final ComponentState state;

    public ComponentBundle(BaseComponent component, ComponentSpec spec, ComponentState state) {
        this.component = component;
        this.spec = spec;
        this.state = state;
    }
}
