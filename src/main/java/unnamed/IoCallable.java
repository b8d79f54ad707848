/*
 * Declares one action that returns a result and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface IoCallable {
    Object run() throws IOException;
}
