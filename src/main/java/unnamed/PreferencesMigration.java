/*
 * Copies values from an older key-value store into a new preference map without overwriting
 * anything the new map already holds. invoke is the entry point: it creates a fresh instance
 * holding the store and the current map, then runs invokeSuspend on it at once. invokeSuspend
 * filters the stored values by the store's key set and drops names already present. The rest is
 * added to a copy of the current data, so the input map is not modified. The result is a new map
 * built with true as its second argument, while the working copy uses false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PreferencesMigration extends SuspendLambdaBase implements Function3Base {

    public PreferenceStore store;

    public PreferenceMap preferences;

    @Override
    public final Object invoke(Object o, Object o2, Object o3) {
        PreferenceStore preferenceStore = (PreferenceStore) o;
        PreferenceMap currentData = (PreferenceMap) o2;
        SuspendCallback completion = (SuspendCallback) o3;
        // A new instance per call keeps each run's store and map apart from this object's own
        // fields; arity 3 matches the three arguments.
        PreferencesMigration migration = new PreferencesMigration(3, completion);
        migration.store = preferenceStore;
        migration.preferences = currentData;
        return migration.invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        JsonUtils.throwOnFailure(o);
        PreferenceStore preferenceStore = this.store;
        PreferenceMap preferencesData = this.preferences;
        Iterable existingKeys = (Iterable) preferencesData.toMap().keySet();
        int capacity = CollectionSizes.sizeOrDefault(existingKeys, 10);
        ArrayList existingKeyNames = new ArrayList<>(capacity);
        // Records the names of the keys already in the new map, so values stored under those names
        // are not migrated later.
        for (PreferenceKey key : (Iterable<PreferenceKey>) existingKeys) {
            existingKeyNames.add(key.name);
        }

        Map<String, ?> all = preferenceStore.preferences.getAll();
        all.getClass();
        LinkedHashMap included = new LinkedHashMap<>();
        Iterator iterator = all.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            Set keys = preferenceStore.keys;
            // Without an explicit key set every stored value is migrated
            if (keys != null && !keys.contains(key)) {
                continue;
            }
            included.put(entry.getKey(), entry.getValue());
        }

        LinkedHashMap copied = new LinkedHashMap<>(MapCapacities.capacityFor(included.size()));
        for (Map.Entry entry : (Set<Map.Entry>) included.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Set) {
                value = IterableConversions.toSet((Iterable) value);
            }
            copied.put(key, value);
        }

        LinkedHashMap missing = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) copied.entrySet()) {
            // An old key is kept only if the new map has no key of that name, so current values
            // win. With old {a=1, b=2} and new {a=5}, only b=2 is added and a stays 5.
            if (!existingKeyNames.contains((String) entry.getKey())) {
                missing.put(entry.getKey(), entry.getValue());
            }
        }

        Map preferencesMap = preferencesData.toMap();
        PreferenceMap mutablePreferences = new PreferenceMap(new LinkedHashMap<>(preferencesMap), false);
        for (Map.Entry entry : (Set<Map.Entry>) missing.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Only Boolean, Float, Integer, Long, String and Set values are written; a value of
            // any other type is skipped without error.
            if (value instanceof Boolean) {
                mutablePreferences.put(new PreferenceKey(key), value);
                continue;
            }
            if (value instanceof Float) {
                mutablePreferences.put(new PreferenceKey(key), value);
                continue;
            }
            if (value instanceof Integer) {
                mutablePreferences.put(new PreferenceKey(key), value);
                continue;
            }
            if (value instanceof Long) {
                mutablePreferences.put(new PreferenceKey(key), value);
                continue;
            }
            if (value instanceof String) {
                mutablePreferences.put(new PreferenceKey(key), value);
                continue;
            }
            if (value instanceof Set) {
                mutablePreferences.put(new PreferenceKey(key), (Set) value);
            }
        }

        Map result = mutablePreferences.toMap();
        return new PreferenceMap(new LinkedHashMap<>(result), true);
    }

    public PreferencesMigration(int arity, SuspendCallback completion) {
        super(arity, completion);
    }
}
