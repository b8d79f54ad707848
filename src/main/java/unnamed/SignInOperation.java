/*
 * Sends a sign-in call to the bound sign-in service. doExecute builds a parcel from the service's
 * zba(). Through zbc it writes a new SignInCallbacks bound to this operation, then the client's
 * GoogleSignInOptions. It sends the parcel with service.zbb.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zba;
import com.google.android.gms.internal.auth_api.zbc;

public final class SignInOperation extends ApiCallOperation {
   public final int mode;

   public SignInOperation(ApiClient client, int mode) {
      super(AuthApis.GOOGLE_SIGN_IN_API, client);
      this.mode = mode;
   }

   @Override
   public final ApiResult createFailedResult(Status status) {
      // The failure Status itself serves as the result.
      return status;
   }

   @Override
   public final void doExecute(ApiExecutionContext context) {
      switch (this.mode) {
         case 0: {
            SignInClientImpl signInClient = (SignInClientImpl)context;
            zba service = (SignInService)signInClient.getService();
            SignInCallbacks callbacks = new SignInCallbacks(this, 0);
            GoogleSignInOptions options = signInClient.signInOptions;
            Parcel parcel = service.zba();
            zbc.zbd(parcel, callbacks);
            zbc.zbc(parcel, options);
            // Mode 0 uses code 102 with SignInCallbacks variant 0; any other mode uses code 103
            // with variant 1.
            service.zbb(102, parcel);
            return;
         }
         default: {
            SignInClientImpl signInClient = (SignInClientImpl)context;
            zba service = (SignInService)signInClient.getService();
            SignInCallbacks callbacks = new SignInCallbacks(this, 1);
            GoogleSignInOptions options = signInClient.signInOptions;
            Parcel parcel = service.zba();
            zbc.zbd(parcel, callbacks);
            zbc.zbc(parcel, options);
            service.zbb(103, parcel);
         }
      }
   }
}
