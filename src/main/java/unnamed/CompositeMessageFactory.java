/*
 * Delegates provider lookups to the first entry in factories that supports the requested class;
 * supports is true when any entry does, and getProvider passes a message to sx3.v and returns null
 * when none does.
 */
package unnamed;

public final class CompositeMessageFactory implements ServiceRegistry {
    public ServiceRegistry[] factories;

    @Override
    public final MessageProvider getProvider(Class cls) {
        for (ServiceRegistry serviceRegistry : this.factories) {
            if (serviceRegistry.supports(cls)) {
                return serviceRegistry.getProvider(cls);
            }
        }
        sx3.v("No factory is available for message type: ".concat(cls.getName()));
        return null;
    }

    @Override
    public final boolean supports(Class cls) {
        for (ServiceRegistry serviceRegistry : this.factories) {
            if (serviceRegistry.supports(cls)) {
                return true;
            }
        }
        return false;
    }
}
