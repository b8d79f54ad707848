/*
 * Static table sized to Side's constant count: index 1 holds 1, index 0 holds 2, and all others
 * hold 0.
 */
package unnamed;

public abstract class SideSwitchMaps {
	public static final int[] $SwitchMap$unnamed$Side;

	static {
		int[] sideMap = new int[Side.values().length];
		try {
			sideMap[1] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			sideMap[0] = 2;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$unnamed$Side = sideMap;
	}
}
