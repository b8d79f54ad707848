package unnamed;

/** Lookup table for switches over the values of dramerex.c51. */
public abstract class SignalTypeMapping {

  /**
   * Indexed by c51 ordinal; ordinals 2 and 1 map to labels 1 and 2, others to 0.
   */
  public static final int[] $SwitchMap$dramerex$c51;

  static {
    int[] map = new int[dramerex.c51.values().length];
    try {
      map[2] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      map[1] = 2;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$dramerex$c51 = map;
  }
}
