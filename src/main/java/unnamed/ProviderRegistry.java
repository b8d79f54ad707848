/*
 * Declares a category check and a ClassProvider lookup by provider type.
 */
package unnamed;

public interface ProviderRegistry {

    boolean supports(Class category);

    ClassProvider getProvider(Class providerType);
}
