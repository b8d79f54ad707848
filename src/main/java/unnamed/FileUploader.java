package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * Kind 1: the current privacy policy and terms version (policyVersion/ppTos) was read; the user's
 * acceptance of it is written under users/usersConsent/<uid>/ppTos with the server time.
 * Kind 13: the user was re-authenticated for an e-mail change; the new address is sent for
 * verification.
 */
public final class FileUploader implements ValueEventListener, Continuation<Object, Task<Void>> {
    public final int kind;
    public final DatabaseReference rootRef;
    public final String uid;
    public final FirebaseUser user;
    public final String newEmail;

    public FileUploader(int kind, DatabaseReference rootRef, String uid) {
        this.kind = kind;
        this.rootRef = rootRef;
        this.uid = uid;
        this.user = null;
        this.newEmail = null;
    }

    public FileUploader(int kind, FirebaseUser user, String newEmail, boolean unused) {
        this.kind = kind;
        this.rootRef = null;
        this.uid = null;
        this.user = user;
        this.newEmail = newEmail;
    }

    @Override
    public Task<Void> then(Task<Object> task) throws Exception {
        if (!task.isSuccessful()) throw task.getException();
        return user.verifyBeforeUpdateEmail(newEmail);
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Long version = snapshot.getValue(Long.class);
        if (version == null) return;
        HashMap<String, Object> acceptance = new HashMap<>();
        acceptance.put("v", version);
        acceptance.put("ts", ServerValue.TIMESTAMP);
        rootRef.child("users/usersConsent").child(uid).child("ppTos").setValue(acceptance);
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
