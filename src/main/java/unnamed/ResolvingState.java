/*
 * Abstract value adapter whose subclasses must return another adapter from resolve().
 */
package unnamed;

public abstract class ResolvingState extends ValueAdapter {
    public abstract ValueAdapter resolve();
}
