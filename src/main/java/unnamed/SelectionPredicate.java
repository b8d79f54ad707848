/*
 * Declares separate accept and reject checks on a single dramerex.ci2 item.
 */
package unnamed;

public interface SelectionPredicate {
    boolean accepts(dramerex.ci2 item);

    boolean rejects(dramerex.ci2 item);
}
