package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Privacy options form closed (EEA privacy page, "see consent"): with the form's consent ads may
 * be requested, so the choice is stored as given through the consent platform and ads start.
 */
public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {
    public final AppCompatActivity activity;

    public ConsentFormListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        if (formError != null) {
            AdsHelper.reportError(activity, formError.getErrorCode(), formError.getMessage(), "privacy options form");
            return;
        }
        if (UserMessagingPlatform.getConsentInformation(activity).canRequestAds()) {
            AdsHelper.saveConsent(activity, 1, true);
            AdsHelper.initializeAds(activity, 0);
        }
    }
}
