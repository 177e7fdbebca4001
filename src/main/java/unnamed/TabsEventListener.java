/*
 * Interface that only inherits the members of TabsListenerBase.
 */
package unnamed;

public interface TabsEventListener extends TabsListenerBase {
}
