/*
 * Declares an empty abstract subtype of ValueBase with no members of its own.
 */
package unnamed;

public abstract class TaskBase extends ValueBase {
}
