/*
 * Contract for any object that can supply a Spec on request.
 */
package unnamed;

public interface SpecProvider {
	Spec getSpec();
}
