/*
 * Serves two roles: constants in groups identified by kind 0 to 6, whose toString returns their
 * label, and a logger of kind 10 whose label holds the process UID, PID and a tag. Logging methods
 * check the "PlayCore" tag's level before formatting, then build "label : message", formatting
 * with Locale.US and falling back to appending the raw arguments when the format string does not
 * fit them.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

public final class PlayCoreLogger {
  public static final PlayCoreLogger PREFIX_TINK = new PlayCoreLogger("TINK", 0);
  public static final PlayCoreLogger PREFIX_CRUNCHY = new PlayCoreLogger("CRUNCHY", 0);
  public static final PlayCoreLogger PREFIX_LEGACY = new PlayCoreLogger("LEGACY", 0);
  public static final PlayCoreLogger PREFIX_NO_PREFIX = new PlayCoreLogger("NO_PREFIX", 0);
  public static final PlayCoreLogger VARIANT_TINK = new PlayCoreLogger("TINK", 1);
  public static final PlayCoreLogger VARIANT_CRUNCHY = new PlayCoreLogger("CRUNCHY", 1);
  public static final PlayCoreLogger VARIANT_NO_PREFIX = new PlayCoreLogger("NO_PREFIX", 1);
  public static final PlayCoreLogger CELL_EMPTY = new PlayCoreLogger("Empty", 2);
  public static final PlayCoreLogger CELL_LABEL = new PlayCoreLogger("Label", 2);
  public static final PlayCoreLogger CELL_NUMBER = new PlayCoreLogger("Number", 2);
  public static final PlayCoreLogger CELL_STRING_FORMULA = new PlayCoreLogger("String Formula", 2);
  public static final PlayCoreLogger CELL_DATE = new PlayCoreLogger("Date", 2);
  public static final PlayCoreLogger HASH_SHA256 = new PlayCoreLogger("SHA256", 3);
  public static final PlayCoreLogger HASH_SHA384 = new PlayCoreLogger("SHA384", 3);
  public static final PlayCoreLogger HASH_SHA512 = new PlayCoreLogger("SHA512", 3);
  public static final PlayCoreLogger STATUS_ENABLED = new PlayCoreLogger("ENABLED", 4);
  public static final PlayCoreLogger STATUS_DISABLED = new PlayCoreLogger("DISABLED", 4);
  public static final PlayCoreLogger STATUS_DESTROYED = new PlayCoreLogger("DESTROYED", 4);
  public static final PlayCoreLogger SHORT_VARIANT_TINK = new PlayCoreLogger("TINK", 5);
  public static final PlayCoreLogger SHORT_VARIANT_NO_PREFIX = new PlayCoreLogger("NO_PREFIX", 5);
  public static final PlayCoreLogger KEY_VARIANT_TINK = new PlayCoreLogger("TINK", 6);
  public static final PlayCoreLogger KEY_VARIANT_CRUNCHY = new PlayCoreLogger("CRUNCHY", 6);
  public static final PlayCoreLogger KEY_VARIANT_NO_PREFIX = new PlayCoreLogger("NO_PREFIX", 6);

  // Group of a named constant (0-6); 10 marks a logger instance.
  public final int kind;
  /**
   * Set by the two constructors that take a string; the int-only constructor leaves it null.
   */
  public String label;

  public PlayCoreLogger(String label, int kind) {
    this.kind = kind;
    this.label = label;
  }

  /**
   * With label left null, toString returns null for kinds 0 to 6.
   */
  public PlayCoreLogger(int kind) {
    this.kind = kind;
  }

  public PlayCoreLogger(String logTag) {
    this.kind = 10;
    // For UID 10123, PID 456 and tag "Split", the label becomes "UID: [10123]  PID: [456] Split".
    this.label = ("UID: [" + android.os.Process.myUid() + "]  PID: [" + android.os.Process.myPid() + "] ").concat(logTag);
  }

  public void logInfo(String format, Object... args) {
    // The level check uses the fixed "PlayCore" tag, not this logger's label, and skips formatting
    // when that level is off.
    if (Log.isLoggable("PlayCore", Log.INFO)) {
      Log.i("PlayCore", formatMessage(this.label, format, args));
    }
  }

  public void logWarning(String format, Object... args) {
    if (Log.isLoggable("PlayCore", Log.WARN)) {
      Log.w("PlayCore", formatMessage(this.label, format, args));
    }
  }

  /**
   * With no arguments the message is used as is, % sequences included; a mismatch such as "x=%d"
   * with "a" throws IllegalFormatException, gets logged as an error, and yields "x=%d [a]".
   */
  public static String formatMessage(String tag, String msg, Object... args) {
    if (args.length > 0) {
      try {
        msg = (String.format(Locale.US, msg, args));
      } catch (IllegalFormatException e) {
        Log.e("PlayCore", "Unable to format ".concat(msg), e);
        msg = msg + " [" + TextUtils.join(", ", args) + "]";
      }
    }
    return tag + " : " + msg;
  }

  @Override
  public String toString() {
    // Kinds 0 to 6 return the label; kind 10 and any other value fall back to Object.toString.
    switch (kind) {
      case 0:
        return label;
      case 1:
        return label;
      case 2:
        return label;
      case 3:
        return label;
      case 4:
        return label;
      case 5:
        return label;
      case 6:
        return label;
      default:
        return super.toString();
    }
  }
}
