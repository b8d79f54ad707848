/*
 * Adds to ProviderBase one method returning a ProvidedSource.
 */
package unnamed;

public interface ObjectProvider extends ProviderBase {
    ProvidedSource getSource();
}
