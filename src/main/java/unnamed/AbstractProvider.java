/*
 * Declares an abstract base that implements ValueProvider and adds no members of its own, so
 * concrete subclasses supply ValueProvider's behaviour.
 */
package unnamed;

public abstract class AbstractProvider implements ValueProvider {}
