/*
 * Immutable flag-and-label pair read from an AnimationHolder: the constructor unboxes the holder's
 * first slot as the flag and casts its second slot to the label. equals and hashCode cover both
 * fields, and DEFAULT is built once from a fresh holder (14, false) whose first slot is set to
 * Boolean.FALSE.
 */
package unnamed;

import java.util.Arrays;

public final class ConfigValue implements ClientOptions {
    public final String label;
    public final boolean flag;

    public ConfigValue(AnimationHolder holder) {
        // A null first slot throws NullPointerException on unboxing, and a first slot that is not
        // a Boolean throws ClassCastException.
        this.flag = ((Boolean) holder.first).booleanValue();
        this.label = (String) holder.second;
    }

    static {
        AnimationHolder holder = new AnimationHolder(14, false);
        holder.first = Boolean.FALSE;
        DEFAULT = new ConfigValue(holder);
    }

    public static final ConfigValue DEFAULT;

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConfigValue)) {
            return false;
        }
        ConfigValue configValue = (ConfigValue) obj;
        return FragmentBase.areEqual(null, null) && this.flag == configValue.flag && FragmentBase.areEqual(this.label, configValue.label);
    }

    public int hashCode() {
        return Arrays.hashCode(new Object[]{null, Boolean.valueOf(this.flag), this.label});
    }
}
