/*
 * Gives java.util.function.Function its own type here without adding any methods.
 */
package unnamed;

import java.util.function.Function;

public interface Converter extends Function {
}
