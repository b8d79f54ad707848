package unnamed;

/**
 * String building helpers for SQL selections and messages. Where a number comes first, it is
 * placed after the text that precedes it, e.g. appendInt(5, "_id=") is "_id=5".
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** prefix + value */
    public static String appendInt(int value, String prefix) {
        return prefix + value;
    }

    /** prefix + value + suffix */
    public static String wrapInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** A builder holding prefix + value + suffix. */
    public static StringBuilder wrapIntBuilder(int value, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }

    /** A builder holding prefix + value + suffix. */
    public static StringBuilder wrapLongBuilder(long value, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /** A selection on one row id, e.g. ("_id=", 5) gives "_id=5". */
    public static String buildIdSelection(int id, String prefix) {
        return prefix + id;
    }

    public static String concat4(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String append(String a, String b) {
        return a + b;
    }

    public static String join3(String a, String b, String c) {
        return a + b + c;
    }

    public static String join5(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /** Appends a and b to the builder and returns its text. */
    public static String appendAll(String a, String b, StringBuilder sb) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** Appends the four parts to the builder. */
    public static void appendParts(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    /** A builder holding a + b + c + d + e. */
    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    /** A builder holding a + b + c + value + d. */
    public static StringBuilder builderWithInt(int value, String a, String b, String c, String d) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(value);
        sb.append(d);
        return sb;
    }

    /** The path of name in folder (relative to the shared storage root); the folder is created. */
    public static String buildTempPath(String folder, String name) {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new java.io.File(dir, name).getPath();
    }

    /** prefix + value + suffix */
    public static String formatIntMessage(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
