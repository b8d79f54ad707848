// Stand-in for the Google UMP consent SDK (com.google.android.ump): the consent form callback type.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
