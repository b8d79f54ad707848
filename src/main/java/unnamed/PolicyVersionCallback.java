package unnamed;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Receives the online policy version (policyVersion/ppTos) for the signed-in user and hands it to
 * the handler: 3 and above asks for a new acceptance, 0 to 2 only records the check, a failure
 * (-1) schedules an earlier retry.
 */
public final class PolicyVersionCallback implements ValueEventListener {
    public final PromoDialogHandler handler;
    public final DatabaseReference rootRef;
    public final String email;

    public PolicyVersionCallback(PromoDialogHandler handler, DatabaseReference rootRef, String email) {
        this.handler = handler;
        this.rootRef = rootRef;
        this.email = email;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        Long version = snapshot.getValue(Long.class);
        handler.onValue(version == null ? 0 : version.intValue());
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        handler.onValue(-1);
    }
}
