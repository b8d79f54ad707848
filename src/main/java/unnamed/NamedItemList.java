/*
 * Pairs a label with a list of items, both fixed at construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A label with a list of items 
 */
public final class NamedItemList {
    
	public static final int defaultIndex = 0;

	static {
		Collections.unmodifiableList(new ArrayList<>());
	}

	public final String label;
	public final List items;

	public NamedItemList(String label1, List items) {
		this.label = label1;
		// The caller's list is kept by reference, so later changes to it show through items.
		this.items = items;
    }
	
}
