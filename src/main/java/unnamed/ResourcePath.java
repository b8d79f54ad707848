/*
 * Immutable pair of a path and a relative flag, with the path checked on construction. equals and
 * hashCode both use the path and the flag, and toString goes through ResourcePathSerializer.
 */
package unnamed;

import java.util.Arrays;
import java.util.regex.Pattern;

public final class ResourcePath {
    public final String path;
    public final boolean isRelative;

    public ResourcePath(String path, final boolean isRelative) {
        // The path must start with / or be ns: and digits with an optional / suffix: /a, ns:7 and
        // ns:7/a pass, while a/b and ns:/a stop construction.
        if (!Pattern.matches("(/(.|[\\r\\n])*)|(ns:[0-9]+(/(.|[\\r\\n])*)?)", path)) {
            LogUtils.fail("String 'path' does not match pattern");
            throw null;
        }
        this.path = path;
        this.isRelative = isRelative;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && o.getClass().equals(ResourcePath.class)) {
            ResourcePath that = (ResourcePath)o;
            String path1 = this.path;
            String path2 = that.path;
            if ((path1 == path2 || path1.equals(path2)) && this.isRelative == that.isRelative) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.path, this.isRelative});
    }

    @Override
    public String toString() {
        return ResourcePathSerializer.INSTANCE.serialize(this, false);
    }
}
