/*
 * Passes a DataStore preferences protobuf value to ProtoWrapper and adds nothing else.
 */
package unnamed;

public final class PreferencesStore extends ProtoWrapper {
    public PreferencesStore(androidx.datastore.preferences.protobuf.e eVar) {
        super(eVar);
    }
}
