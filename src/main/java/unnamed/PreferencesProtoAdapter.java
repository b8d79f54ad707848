/*
 * Passes its constructor argument straight to ProtoBuilder and adds no behaviour of its own.
 */
package unnamed;

public final class PreferencesProtoAdapter extends ProtoBuilder {
    public PreferencesProtoAdapter(androidx.datastore.preferences.protobuf.e registry) {
        super(registry);
    }
}
