/*
 * A bound property reference whose value is the simple name of its receiver's runtime class;
 * computeReflected returns the instance itself.
 */
package unnamed;

@SuppressWarnings("rawtypes")
public final class ReceiverSimpleNameProperty
        extends PropertyReferenceBase implements ReflectiveProperty {
    
    public ReceiverSimpleNameProperty(
            Object receiver, Class owner, String name, String signature,
            int flags
    ) {
        super(receiver, owner, name, signature, flags);
    }
    
    @Override
    public final ReflectiveFunction computeReflected() {
        return this;
    }
    
    @Override
    public final Object invoke() {
        // Uses the runtime class, so a subclass instance yields the subclass's simple name.
        return this.receiver.getClass().getSimpleName();
    }
}
