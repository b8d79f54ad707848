/*
 * Set view over a CollectionWrapper; getClass makes a null set fail with NullPointerException.
 */
package unnamed;

import java.util.Set;

public final class SetWrapper extends dramerex.CollectionWrapper implements Set {

	public SetWrapper(Set set) {
		super(set);
		set.getClass();
	}

}
