/*
 * Static helpers that each build one exception or error from their arguments and throw it, so a
 * caller can raise it with a single call. None of them returns normally. Wrapped types such as
 * GeneralSecurityException go through sneakyThrow, which lets them leave methods that declare no
 * throws clause.
 */
package unnamed;

import com.google.android.gms.internal.fido.zzdh;
import com.google.android.gms.internal.measurement.zzaeg;
import com.google.android.gms.internal.measurement.zzaeh;
import com.google.android.gms.internal.play_billing.zzgc;
import com.google.android.recaptcha.internal.zzce;
import com.google.android.recaptcha.internal.zznm;
import com.google.android.recaptcha.internal.zznn;

import java.security.GeneralSecurityException;

public final class ErrorThrowers {
    public static void throwClassCastException() {
        throw new ClassCastException();
    }

    /**
     * i only sets the StringBuilder's initial capacity and never appears in the message, which
     * holds just the fixed text and i2.
     */
    public static void throwNegativeSerializedSize(int i, int i2) {
        throw new IllegalStateException(new StringBuilder(i).append((Object) "serialized size must be non-negative, was ").append(i2).toString());
    }

    /**
     * The zzce built from both ints and the cause goes through sneakyThrow, so this method needs
     * no throws clause.
     */
    public static void throwCryptoWrapped(int i, int i2, Throwable th) {
        throw sneakyThrow(new zzce(i, i2, th));
    }

    /**
     * String.valueOf prints "null" for a null obj, so this form never fails while building the
     * message.
     */
    public static void throwNullSubfield(int i, Object obj) {
        throw new IllegalStateException("Source subfield " + i + " is present but null: " + String.valueOf(obj));
    }

    /**
     * j is a long so that a length too large for an int is reported with its exact value.
     */
    public static void throwUtf8TooLong(long j) {
        throw new IllegalArgumentException("UTF-8 length does not fit in int: " + j);
    }

    public static void throwParameterCount(Object obj, int i, int i2, Object obj2) {
        // The parts are joined with no separators: obj "f", obj2 "(", i 2 and i2 3 give "f(2
        // parameters found 3".
        throw new IllegalArgumentException("" + obj + obj2 + i + " parameters found " + i2);
    }

    public static void throwIntegerValueError(Object obj, long j) throws zzdh {
        throw new zzdh("Integer value " + j + obj);
    }

    public static void throwGeneralSecurity(String str) {
        throw sneakyThrow(new GeneralSecurityException(str));
    }

    public static void throwIllegalArgumentBuilt(String str, long j, Object obj, int i, Object obj2) {
        // The five arguments are appended in order with no separators. Because str seeds the
        // builder, it must not be null.
        throw new IllegalArgumentException(new StringBuilder(str).append(j).append(obj).append(i).append(obj2).toString());
    }

    public static void throwAssertion(String str, Throwable th) {
        throw new AssertionError(str, th);
    }

    public static void throwIllegalArgumentWrapping(Throwable th) {
        throw new IllegalArgumentException(th);
    }

    public static void throwAdsError() throws dramerex.cg1 {
        throw new dramerex.cg1();
    }

    public static void throwWriteFailure(int i, int i2) {
        // Casting i to char shows the character itself, so i = 65 and i2 = 7 give "Failed writing
        // A at index 7".
        throw new ArrayIndexOutOfBoundsException("Failed writing " + ((char) i) + " at index " + i2);
    }

    public static void throwInvalidRead(int i, Object obj) {
        // obj names the stream at the start of the message, and String.valueOf prints "null" when
        // it is null.
        throw new IllegalStateException(new StringBuilder(String.valueOf(obj)).append((Object) "#read(byte[]) returned invalid result: ").append(i).append((Object) "\nThe InputStream implementation is buggy.").toString());
    }

    public static void throwProtobufError(String str) {
        throw sneakyThrow(new zzgc(str));
    }

    public static void throwOutOfMemory() {
        throw new OutOfMemoryError();
    }

    /**
     * obj must not be null here, because obj.toString() is called on it directly.
     */
    public static void throwNullSubfieldString(int i, Object obj) {
        throw new IllegalStateException("Source subfield " + i + " is present but null: " + obj.toString());
    }

    public static void throwParseError(String str) {
        throw sneakyThrow(new zznn(str));
    }

    /**
     * This has the same message text as throwInvalidWireTag but throws a different exception type.
     */
    public static void throwInvalidWireType() {
        throw sneakyThrow(new zzaeg("Protocol message tag had invalid wire type."));
    }

    public static void throwProtocolError(String str) {
        throw sneakyThrow(new zzaeh(str));
    }

    public static void throwInvalidWireTag() {
        throw sneakyThrow(new zznm("Protocol message tag had invalid wire type."));
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T appears only in the throws clause, so Java infers it as RuntimeException at each call
        // and the erased cast passes the throwable on unchanged. Callers write throw
        // sneakyThrow(...) so the compiler sees that they never complete normally.
        throw (T) thrown;
    }
}
