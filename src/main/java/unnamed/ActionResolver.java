/*
 * Declares a default ActionChannel getter and four resolve methods, each mapping a different input
 * to an untyped Object.
 */
package unnamed;

public interface ActionResolver {
    ActionChannel getDefaultChannel();
    Object resolveAction(final ActionRequest p0);
    Object resolveEvent(final m80 p0);
    Object resolveWithContext(final CachePolicy p0, final m80 p1);
    Object resolveWithParams(final ActionParams p0, final m80 p1);
}
