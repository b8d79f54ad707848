/*
 * Value holder whose equality depends on its value field, with two nulls counting as equal. equals
 * also requires BundleUtils.getMethodId(1) to be 0, and hashCode mixes BundleUtils.getHashSeed(1)
 * with the value.
 */
package unnamed;

import java.util.Arrays;

public final class ObjectWrapper {

	public TypedValue3 value;

	@Override
	public final boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (other == null || !(other instanceof ObjectWrapper)) {
			return false;
		}
		ObjectWrapper three = (ObjectWrapper) other;
		return BundleUtils.getMethodId(1) == 0 && (this.value == three.value || (this.value != null && this.value.equals(three.value)));
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(new Object[]{BundleUtils.getHashSeed(1), this.value});
	}

	@Override
	public final String toString() {
		return ReflectionStringer.instance.describe(this, false);
	}

}
