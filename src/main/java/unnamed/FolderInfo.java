/*
 * Immutable folder record of five strings, with value equality over all of them and JSON output
 * through a shared serializer. The constructor checks only the parent folder id, which must be
 * null or made only of letters, digits, '-', '_' and ':'. toJson and toString both use the same
 * serializer and differ only in the boolean flag.
 */
package unnamed;

import java.util.Arrays;
import java.util.regex.Pattern;

public class FolderInfo {
    public final String id;
    public final String name;
    public final String path;
    public final String parentFolderId;
    public final String description;

    public FolderInfo(String id, String name, String path, String parentFolderId, String description) {
        this.id = id;
        this.name = name;
        this.path = path;
        // E.g. "abc:12_x" passes and "a b" fails because of the space.
        if (parentFolderId == null || Pattern.matches("[-_0-9a-zA-Z:]+", parentFolderId)) {
            this.parentFolderId = parentFolderId;
            this.description = description;
            return;
        }
        // On a mismatch it logs and then throws a NullPointerException through throw null, so no
        // object is created.
        LogUtils.logMessage("String 'parentSharedFolderId' does not match pattern");
        throw null;
    }

    public String getId() {
        return this.id;
    }

    public String toJson() {
        return FolderInfoSerializer.INSTANCE.serialize(this, true);
    }

    @Override
    public boolean equals(Object obj) {
        String ownName;
        String otherName;
        String ownParentId;
        String otherParentId;
        if (obj == this) {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a FolderInfo
        // even with identical fields.
        if (obj != null && obj.getClass().equals(getClass())) {
            FolderInfo other = (FolderInfo) obj;
            String ownId = this.id;
            String otherId = other.id;
            // Each field is compared null-safely: two nulls are equal, and a null and a non-null
            // are not.
            if ((ownId == otherId || (ownId != null && ownId.equals(otherId))) && ((ownName = this.name) == (otherName = other.name) || (ownName != null && ownName.equals(otherName)))) {
                String ownPath = this.path;
                String otherPath = other.path;
                if ((ownPath == otherPath || (ownPath != null && ownPath.equals(otherPath))) && ((ownParentId = this.parentFolderId) == (otherParentId = other.parentFolderId) || (ownParentId != null && ownParentId.equals(otherParentId)))) {
                    String ownDescription = this.description;
                    String otherDescription = other.description;
                    if (ownDescription == otherDescription) {
                        return true;
                    }
                    if (ownDescription != null && ownDescription.equals(otherDescription)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects get equal hash codes.
        return Arrays.hashCode(new Object[]{this.id, this.name, this.path, this.parentFolderId, this.description});
    }

    @Override
    public String toString() {
        return FolderInfoSerializer.INSTANCE.serialize(this, false);
    }
}
