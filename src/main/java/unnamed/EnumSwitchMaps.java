/*
 * Builds three static int tables, one each for Kind, Mode and Level. Each is sized to its type's
 * constant count and filled so that entry i holds i + 1; any index not set stays 0.
 */
package unnamed;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$unnamed$Kind;
    public static final int[] $SwitchMap$unnamed$Mode;
    public static final int[] $SwitchMap$unnamed$Level;

    static {
        int[] kindMap = new int[Kind.values().length];
        try {
            // Only NoSuchFieldError is caught, so Kind and Mode need at least four constants and
            // Level at least five. With fewer, a store throws ArrayIndexOutOfBoundsException
            // during class initialization.
            kindMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        // For example, $SwitchMap$unnamed$Kind[2] reads 3 and $SwitchMap$unnamed$Kind[0] reads 1.
        $SwitchMap$unnamed$Kind = kindMap;
        int[] modeMap = new int[Mode.values().length];
        try {
            modeMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$Mode = modeMap;
        int[] levelMap = new int[Level.values().length];
        try {
            levelMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            levelMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            levelMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            levelMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            levelMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$Level = levelMap;
    }
}
