/*
 * Folder-style key that adds a nullable enabled flag to the inherited fields, serializes itself
 * through a shared serializer, and compares all six fields null-safely.
 */
package unnamed;

import java.util.Arrays;

public final class ValueKey extends FolderInfo {
    /**
     * May be null; in equals, null matches only null.
     */
    public final Boolean enabled;

    public ValueKey(String id, String name, String path, String parentFolderId, String description, Boolean enabled) {
        super(id, name, path, parentFolderId, description);
        this.enabled = enabled;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final String toJson() {
        // toJson passes true and toString passes false to the same serializer.
        return ValueKeySerializer.INSTANCE.serialize(this, true);
    }

    @Override
    public final boolean equals(Object other) {
        if (other != this) {
            // Requires an exact class match, so null and any other type are unequal.
            if (other != null && other.getClass().equals(ValueKey.class)) {
                ValueKey key = (ValueKey) other;
                String otherId = key.id;
                String ownId = this.id;
                // A null id equals only another null id. If this id is null and the other is not,
                // the keys are not equal.
                if (ownId == otherId || ownId != null && ownId.equals(otherId)) {
                    String otherName = key.name;
                    String ownName = this.name;
                    // Each remaining field uses the same rule as id: the same reference, or
                    // non-null and equal.
                    if (ownName == otherName || ownName != null && ownName.equals(otherName)) {
                        String otherPath = key.path;
                        String ownPath = this.path;
                        if (ownPath == otherPath || ownPath != null && ownPath.equals(otherPath)) {
                            String otherParent = key.parentFolderId;
                            String ownParent = this.parentFolderId;
                            if (ownParent == otherParent || ownParent != null && ownParent.equals(otherParent)) {
                                String otherDescription = key.description;
                                String ownDescription = this.description;
                                if (ownDescription == otherDescription || ownDescription != null && ownDescription.equals(otherDescription)) {
                                    Boolean otherEnabled = key.enabled;
                                    Boolean ownEnabled = this.enabled;
                                    // Two keys that differ only by enabled being null versus false
                                    // are unequal.
                                    if (ownEnabled == otherEnabled || ownEnabled != null && ownEnabled.equals(otherEnabled)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode of one element is 31 plus that element's hash: null gives 31, TRUE gives
        // 1262 and FALSE gives 1268.
        int hashCode = Arrays.hashCode(new Object[]{enabled});
        // Parent hash times 31 plus that value; for example, a parent hash of 10 with enabled true
        // gives 310 + 1262 = 1572.
        return super.hashCode() * 31 + hashCode;
    }

    @Override
    public final String toString() {
        return ValueKeySerializer.INSTANCE.serialize(this, false);
    }
}
