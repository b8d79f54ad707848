/*
 * ServiceController subtype that only forwards its host and settings to the superclass
 * constructor.
 */
package unnamed;

public final class IntentFilterRegistrar extends ServiceController {
    public IntentFilterRegistrar(ServiceHost serviceHost, ServiceSettings serviceSettings) {
        super(serviceHost, serviceSettings);
    }
}
