/*
 * Abstract subtype of StreamBase that declares no members of its own.
 */
package unnamed;

public abstract class ResponseSubscriberBase extends StreamBase {
}
