/*
 * Holds an immutable request whose constructor checks every argument and rejects bad input through
 * ArgumentChecks.fail. A built instance therefore has a path matching the pattern, a non-null
 * mode, no null group entries, and either no content hash or one of exactly 64 characters. equals
 * compares all eight fields, hashCode folds the content hash in after hashFields, and toString
 * renders the object through RequestSerializer.
 */
package unnamed;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class ContentRequest {
    public final String path;
    public final SyncState mode;
    public final boolean archived;
    public final Date validUntil;
    public final boolean pinned;
    public final List groups;
    public final boolean locked;
    public final String contentHash;

    public ContentRequest(String path, SyncState mode, boolean archived, Date date, boolean pinned, List groups, boolean locked, String contentHash) {
        // The whole string must match one of three forms: a leading slash; "ns:" plus digits,
        // optionally followed by a slash part; or "id:" plus anything. "/a/b", "ns:12" and
        // "ns:12/x" pass, while "ns:" alone and "a/b" fail. The (.|[\r\n]) alternative lets line
        // breaks appear after a slash.
        if (!Pattern.matches("(/(.|[\\r\\n])*)|(ns:[0-9]+(/(.|[\\r\\n])*)?)|(id:.*)", path)) {
            ArgumentChecks.fail("String 'path' does not match pattern");
            throw null;
        }
        this.path = path;
        if (mode == null) {
            ArgumentChecks.fail("Required value for 'mode' is null");
            throw null;
        }
        this.mode = mode;
        this.archived = archived;
        // The stored date is the result of Appender.truncateMillis rather than the caller's
        // object, so equals and hashCode see that value.
        this.validUntil = Appender.truncateMillis(date);
        this.pinned = pinned;
        // A null list is accepted and stored as null, and an empty list passes; only a null
        // element is rejected.
        if (groups != null) {
            Iterator it = groups.iterator();
            while (it.hasNext()) {
                if (((PropertyGroup) it.next()) == null) {
                    ArgumentChecks.fail("An item in list 'propertyGroups' is null");
                    throw null;
                }
            }
        }
        this.groups = groups;
        this.locked = locked;
        if (contentHash != null) {
            // When a hash is given, its length must be exactly 64. A null hash skips both checks.
            if (contentHash.length() < 64) {
                ArgumentChecks.fail("String 'contentHash' is shorter than 64");
                throw null;
            }
            if (contentHash.length() > 64) {
                ArgumentChecks.fail("String 'contentHash' is longer than 64");
                throw null;
            }
        }
        this.contentHash = contentHash;
    }

    /**
     * contentHash is left out here and added by hashCode.
     */
    public final int hashFields() {
        return Arrays.hashCode(new Object[]{this.path, this.mode, Boolean.valueOf(this.archived), this.validUntil, Boolean.valueOf(this.pinned), this.groups, Boolean.valueOf(this.locked)});
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !obj.getClass().equals(ContentRequest.class)) {
            return false;
        }
        ContentRequest other = (ContentRequest) obj;
        String str = this.path;
        String str2 = other.path;
        // path and mode need no null check here, because the constructor rejects null for both.
        if ((str != str2 && !str.equals(str2)) || !(this.mode == other.mode || this.mode.equals(other.mode)) || this.archived != other.archived) {
            return false;
        }
        Date date = this.validUntil;
        Date date2 = other.validUntil;
        if ((date != date2 && (date == null || !date.equals(date2))) || this.pinned != other.pinned) {
            return false;
        }
        List list = this.groups;
        List list2 = other.groups;
        if ((list != list2 && (list == null || !list.equals(list2))) || this.locked != other.locked) {
            return false;
        }
        String str3 = this.contentHash;
        String str4 = other.contentHash;
        return str3 == str4 || (str3 != null && str3.equals(str4));
    }

    public final int hashCode() {
        int hashCode = Arrays.hashCode(new Object[]{this.contentHash});
        // For a null contentHash, Arrays.hashCode of a one-element array holding null is 31, so
        // the result is hashFields() * 31 + 31.
        return hashFields() * 31 + hashCode;
    }

    public final String toString() {
        return RequestSerializer.INSTANCE.serialize(this, false);
    }
}
