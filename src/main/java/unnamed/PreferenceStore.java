/*
 * Pairs a SharedPreferences instance with a set of keys. getClass() rejects a null preferences
 * object.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Set;

public final class PreferenceStore {
    public final SharedPreferences preferences;
    public final Set keys;

    public PreferenceStore(SharedPreferences preferences, Set defaultKeys) {
        preferences.getClass();
        this.preferences = preferences;
        this.keys = defaultKeys;
    }
}
