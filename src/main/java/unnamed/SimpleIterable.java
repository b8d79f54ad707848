/*
 * Minimal interface for types that hand out an untyped Iterator.
 */
package unnamed;

import java.util.Iterator;

public interface SimpleIterable {
    Iterator iterator();
}
