/*
 * Abstract signed-in user record whose concrete methods look up the FirebaseAuth instance for the
 * user's app and hand the work to it. Each concrete method casts this to AuthUserImpl to read
 * appName, so only AuthUserImpl subclasses can call them without a ClassCastException.
 * linkWithCredential picks between password linking and email-link linking from the credential's
 * contents. getIdToken and refreshAccount both go through the same FirebaseAuth.h token call.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzadz;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public abstract class AccountUser extends BaseParcelable implements UserDetails {
    public abstract void setProviderData(ArrayList arrayList);

    public final Task getIdToken(boolean z) {
        // Passes this user and the flag z straight to FirebaseAuth.h and returns its Task
        // unchanged.
        return FirebaseAuth.getInstance(FirebaseAppContext.getInstance(((AuthUserImpl) this).appName)).h(this, z);
    }

    public final Task linkWithCredential(AuthCredentialData authCredentialData) {
        FirebaseAuth instance = FirebaseAuth.getInstance(FirebaseAppContext.getInstance(((AuthUserImpl) this).appName));
        // The linking operation receives a new AuthCredentialData built from the caller's fields,
        // not the caller's object.
        AuthCredentialData credential = new AuthCredentialData(authCredentialData.email, authCredentialData.password,
                authCredentialData.signInLink, authCredentialData.idToken, authCredentialData.forLinking);
        // An empty or null password selects the email-link path; any non-empty password selects
        // password linking.
        boolean isEmpty = TextUtils.isEmpty(credential.password);
        String str = "emailLink";
        String str2 = "password";
        if (isEmpty) {
            str2 = str;
        }
        if (str2.equals("password")) {
            return new LinkCredentialOperation(instance, false, this, credential, 1).execute(instance, instance.j, instance.m);
        }
        String signInLink = credential.signInLink;
        // The email-link path needs a non-empty sign-in link before the link is checked.
        JsonUtils.checkNotEmpty(signInLink);
        // When instance.l accepts the link, no operation starts and the caller gets a failed Task
        // carrying status code 17072 instead of a thrown exception.
        if (instance.l(signInLink)) {
            return Tasks.forException(zzadz.zza(new Status(17072, null, null, null)));
        }
        return new LinkCredentialOperation(instance, true, this, credential, 1).execute(instance, instance.j, instance.l);
    }

    public abstract String getProviderId();

    public abstract boolean isAnonymous();

    public final Task refreshAccount() {
        // Fetches the token without forcing a refresh, then chains RefreshContinuation so the
        // refresh step runs only after the token Task completes.
        return FirebaseAuth.getInstance(FirebaseAppContext.getInstance(((AuthUserImpl) this).appName)).h(this, false).continueWithTask(new RefreshContinuation(this, 2));
    }

    public abstract AuthUserImpl copyWithProviders(List list);
}
