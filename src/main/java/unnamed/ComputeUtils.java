package unnamed;

import android.content.ContentValues;

/* Left out: Play Services/reCAPTCHA internal size and argument helpers (not served); no app path reaches them.
import com.google.android.gms.internal.consent_sdk.zzpv;
import com.google.android.gms.internal.measurement.zzada;
import com.google.android.gms.internal.measurement.zzbk;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.internal.play_billing.zzfc;
import com.google.android.recaptcha.internal.zzln;
*/

import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for size sums, integer arithmetic and string building.
 */
public abstract class ComputeUtils {
    /* Left out: Play Services/reCAPTCHA internal size and argument helpers (not served); no app path reaches them.
    /**
     * Each size helper adds the given lengths to a per-field size from a library helper.
     *\/
    public static int computeFixedTagSize(int fieldNumber, int one, int two) {
        return zzfc.zzy(fieldNumber) + one + two;
    }

    public static int computeVarintSize(int fieldNumber, int one, int two) {
        return zzada.zzE(fieldNumber) + one + two;
    }

    public static int computeSizeFour(int fieldNumber, int one, int two, int three) {
        return zzada.zzE(fieldNumber) + one + two + three;
    }

    */

    /**
     * The division truncates first, so a=7 and b=2 give 3+3+value, not 7+value.
     */
    public static int doubleQuotient(int a, int b, int value) {
        int half = a / b;
        return half + half + value;
    }

    /* Left out: Play Services/reCAPTCHA internal size and argument helpers (not served); no app path reaches them.
    public static int computeFixedSizeFour(int fieldNumber, int one, int two, int three) {
        return zzfc.zzy(fieldNumber) + one + two + three;
    }

    public static int computeSizeLn(int fieldNumber, int one, int two) {
        return zzln.zzA(fieldNumber) + one + two;
    }

    public static int computeSizePv(int fieldNumber, int one, int two) {
        return zzpv.zzC(fieldNumber) + one + two;
    }

    */

    /**
     * Dividing before multiplying loses the remainder, so 10/4*3 gives 6, not 7.
     */
    public static int divideMultiplyAdd(int total, int divisor, int factor, int value) {
        return total / divisor * factor + value;
    }

    /**
     * Multiplying before dividing keeps precision: 3*100/40 is 7. The product can overflow int,
     * and the result is never below rtlOffset.
     */
    public static int scaledMaxOffset(int value, int width, int viewportWidth, int rtlOffsetDelta, int rtlOffset) {
        return Math.max(value * width / viewportWidth + rtlOffsetDelta, rtlOffset);
    }

    /**
     * Uses long arithmetic throughout, so it overflows later than the int helpers.
     */
    public static long scaleAddLong(long sum, long base, long multiplier, long factor) {
        return (sum * base + multiplier) * factor;
    }

    public static ContentValues buildContentValues(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    /**
     * Throws NullPointerException for a null next element and NoSuchElementException when none is
     * left. Otherwise the new exception is returned, not thrown.
     */
    public static ClassCastException newClassCastError(Iterator it) {
        it.next().getClass(); // null check on the next element
        return new ClassCastException();
    }

    /* Left out: Play Services/reCAPTCHA internal size and argument helpers (not served); no app path reaches them.
    /**
     * Calls zzh.zza with the method name before reading. list.get still throws for an index out of
     * range.
     *\/
    public static Object getListItemChecked(zzbk method, int size, List list, int index) {
        zzh.zza(method.name(), size, list);
        return list.get(index);
    }

    */

    /**
     * Drops prefixLength characters from the front and suffixLength from the end, so "abcdef" with
     * 1 and 2 gives "bcd". Throws when the two overlap.
     */
    public static String trimSuffix(int suffixLength, int prefixLength, String s) {
        return s.substring(prefixLength, s.length() - suffixLength);
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /** Appends text and then the number, and returns the whole text. */
    public static String appendAndBuild(StringBuilder builder, String text, int number) {
        return builder.append(text).append(number).toString();
    }

    public static String concat4(String prefix, String method, String arrayName, String nodeName) {
        return new StringBuilder(prefix).append(method).append(arrayName).append(nodeName).toString();
    }

    public static String concat5(String path, String childKey, String s1, String s2, String last) {
        return new StringBuilder(path).append(childKey).append(s1).append(s2).append(last).toString();
    }

    /**
     * These helpers append to the caller's builder, changing it, and return its whole contents.
     */
    public static String appendIntAndString(StringBuilder path, int index, String childKey) {
        path.append(index);
        path.append(childKey);
        return path.toString();
    }

    public static String appendLongAndString(StringBuilder path, long time, String field) {
        path.append(time);
        path.append(field);
        return path.toString();
    }

    public static String appendStringAndInt(StringBuilder path, String first, int second) {
        path.append(first);
        path.append(second);
        return path.toString();
    }

    public static String appendThree(StringBuilder path, String first, String second, String third) {
        path.append(first);
        path.append(second);
        path.append(third);
        return path.toString();
    }

    public static String appendFour(StringBuilder path, String first, String second, String third, String fourth) {
        path.append(first);
        path.append(second);
        path.append(third);
        path.append(fourth);
        return path.toString();
    }

    public static StringBuilder newBuilderThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
