/*
 * Click handler for dialog choices on a settings screen, with the mode given at construction
 * picking the behaviour. In mode 0 the tapped item opens a web-link dialog, or shows a blocking
 * progress dialog while consent information is refreshed through the User Messaging Platform, or
 * opens an analytics consent screen. The last two are debounced against a click timestamp shared
 * on the settings fragment. Any other mode sets a flag on the host activity and notifies it
 * through ValueCallback.
 */
package unnamed;

import android.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentDialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * 0 selects the option-list handling; every other value takes the flag-and-notify path.
     */
    public final int mode;
    public final com.valrotor.easybudget.SettingsFragment fragment;

    public ConsentDialogClickListener(com.valrotor.easybudget.SettingsFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.mode)
        {
            case 0:
                // which is the index of the tapped item: 0, 1, or any other index for the consent
                // screen.
                if (which == 0)
                {
                    this.fragment.showWebLinkDialog(1);
                }
                else if (which == 1)
                {
                    // Debounce against the shared timestamp: a tap within 400 ms of the last
                    // accepted one is ignored, e.g. accepted taps at 1000 ms and 1300 ms differ by
                    // 300, so the second does nothing.
                    if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400L)
                    {
                        com.valrotor.easybudget.SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                        AppCompatActivity activity = ((AppCompatActivity) fragment.getActivity());
                        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
                        ((TextView) view.findViewById(R.id.textview_progress_message)).setText(activity.getString(R.string.wait) + "...");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        AlertDialog.Builder alertController = alertDialogBuilder;
                        alertController.setView(view);
                        // Not cancelable, so the user cannot close it; the error lambda dismisses
                        // it, and the success path receives the dialog through
                        // DispatchingCallback.
                        alertController.setCancelable(false);
                        Dialog dialog1 = alertDialogBuilder.create();
                        dialog1.show();
                        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
                        // On failure the progress dialog is dismissed before the error is
                        // reported, so the screen is not left blocked behind it.
                        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(), new DispatchingCallback(dialog1, consentInformation, activity, 0), formError -> { dialog1.dismiss(); AdsHelper.reportError(activity, formError.getErrorCode(), formError.getMessage(), "consent info update"); });
                    }
                }
                else
                {
                    // Same 400 ms debounce as the consent refresh, using the same shared
                    // timestamp, so a tap on either option also holds off the other.
                    if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400L)
                    {
                        com.valrotor.easybudget.SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                        Bundle bundle2 = new Bundle();
                        AnalyticsConsentFragment fragment1 = new AnalyticsConsentFragment();
                        bundle2.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                        bundle2.putBoolean("com.valrotor.easybudget.VARIABLE_2", false);
                        bundle2.putInt("com.valrotor.easybudget.VARIABLE_5", 1);
                        fragment1.setArguments(bundle2);
                        MainActivity.showFragment(this.fragment.activity, 5, fragment1, "fragment_analytics_and_crash_consent", true, null, false);
                        break;
                    }
                }
                break;
            default:
                // The flag is applied before listeners hear of it. The host activity must
                // implement ValueCallback, or the cast throws.
                HelperFuncs.applyFlag(this.fragment.activity, true);
                ((ValueCallback) this.fragment.activity).onValueChanged(51, null, 0);
                break;
        }
    }
}
