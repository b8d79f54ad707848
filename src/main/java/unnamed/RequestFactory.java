/*
 * Single-method factory that builds an AppUtils value from a SpecProvider.
 */
package unnamed;

public interface RequestFactory {

    AppUtils createRequest(SpecProvider ctx);
}
