/*
 * A callback that receives each Payload handed to it through accept.
 */
package unnamed;

public interface PayloadConsumer {
    void accept(Payload payload);
}
