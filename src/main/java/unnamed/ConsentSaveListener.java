/*
 * Reports a failed write of the user's ads consent to the error reporter, tagged with the uid and
 * the consent value; a successful write does nothing.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/** The end of the upload of the user's ads consent (AdsHelper.saveConsent): a failure is reported. */
public final class ConsentSaveListener implements DatabaseReference.CompletionListener {
    public final Context context;
    public final String uid;
    public final int consent;

    public ConsentSaveListener(Context context, String uid, int consent) {
        this.context = context;
        this.uid = uid;
        this.consent = consent;
    }

    @Override
    public void onComplete(DatabaseError error, DatabaseReference ref) {
        if (error != null) {
            // The consent value goes in under the key ads_consent, then the database error is
            // recorded as an exception.
            ErrorReport report = ErrorReporter.create(context, uid);
            report.putInt(consent, "ads_consent");
            report.record(error.toException());
        }
    }
}
