/*
 * Store variant that keeps its entries in insertion order through a LinkedHashMap.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class LinkedStore extends AbstractStore {
    public final LinkedHashMap entries = new LinkedHashMap<>();
}
