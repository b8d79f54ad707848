/*
 * Abstract random-access immutable collection base whose only constructor passes false upward.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class ImmutableListBase extends dramerex.j implements RandomAccess, ImmutableCollection {


    protected ImmutableListBase() {
        super(false);
    }
}
