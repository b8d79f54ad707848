/*
 * Each flag adds itself to a shared static set when it is built. It reports whether its key
 * appears in a shared set of known keys, and subclasses decide whether it is supported.
 */
package unnamed;

import android.os.Build;

import java.util.HashSet;

public abstract class FeatureFlag {
    public static final HashSet ALL_FLAGS = new HashSet();
    public final String key;
    public final String name;

    public FeatureFlag(String name, String key) {
        this.name = name;
        this.key = key;
        // Every flag that is built stays in ALL_FLAGS, and nothing here ever removes it.
        ALL_FLAGS.add(this);
    }

    public abstract boolean isSupported();

    public boolean isListed() {
        HashSet hashSet = StaticSetHolder.knownTypes;
        String key = this.key;
        // Debug builds also accept the ":dev" variant of the key.
        return hashSet.contains(key) || (("eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE)) && hashSet.contains(key.concat(":dev")));
    }
}
