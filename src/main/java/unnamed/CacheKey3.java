/*
 * Holds a key component, its details and a timestamp, and compares and hashes by those three
 * fields. The constructor passes the date through Appender.copyDate. describe and toString both go
 * through the shared ObjectFormatter, differing only in its flag (true or false).
 */
package unnamed;

import java.util.Arrays;
import java.util.Date;

public class CacheKey3 {
    public final KeyComponent key;
    public final KeyDetails details;
    public final Date timestamp;

    public CacheKey3(KeyComponent key, KeyDetails details, Date date) {
        this.key = key;
        this.details = details;
        this.timestamp = Appender.copyDate(date);
    }

    public String describe() {
        return ObjectFormatter.INSTANCE.format(this, true);
    }

    public boolean equals(Object otherKey) {
        if (otherKey == this) {
            return true;
        }
        if (otherKey == null) {
            return false;
        }
        // An exact class match, not instanceof, so an instance of a subclass never equals a
        // CacheKey3 even with the same fields.
        if (otherKey.getClass().equals(getClass())) {
            // Each field matches when both sides hold the same reference, which covers both null,
            // or when this side's equals says so.
            return
                    (((key == ((CacheKey3)otherKey).key) || this.key != null && this.key.equals(((CacheKey3)otherKey).key)) &&
                    ((this.details == ((CacheKey3)otherKey).details || this.details != null && this.details.equals(((CacheKey3)otherKey).details) ) &&
                    ((this.timestamp == ((CacheKey3)otherKey).timestamp) || this.timestamp != null && this.timestamp.equals(((CacheKey3)otherKey).timestamp))));
        }
        return false;
    }

    public int hashCode() {
        Object[] arrayOfThis = new Object[3];
        arrayOfThis[0] = key;
        arrayOfThis[1] = details;
        arrayOfThis[2] = timestamp;
        // Hashes the same three fields that equals compares, so equal keys get equal hashes; null
        // elements hash as 0.
        return Arrays.hashCode(arrayOfThis);
    }

    public String toString() {
        return ObjectFormatter.INSTANCE.format(this, false);
    }
}
