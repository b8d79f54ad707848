/*
 * Handles two actions of the contact screen: action 0 leaves by popping the parent back stack, and
 * any other action composes a feedback email. The email path is debounced through
 * SettingsFragment's static click time. It then gathers the version code, a device-size tag, the
 * subscription or purchase state and the stored user id into a diagnostic footer. The message is
 * offered through a system chooser; when no app can take it, a red Snackbar reports the error
 * instead.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsFragment.ContactUsFragment fragment;

    public FeedbackClickListener(SettingsFragment.ContactUsFragment contactUsFragment, int action) {
        this.action = action;
        this.fragment = contactUsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str;
        String str4;
        int i = this.action;
        SettingsFragment.ContactUsFragment contactUsFragment = this.fragment;
        // Action 0 closes the screen; every other value takes the email branch.
        switch (i) {
            case 0:
                contactUsFragment.getParentFragmentManager().popBackStack();
                return;
            default:
                // Shares SettingsFragment's static 400 ms window, so a tap within 400 ms of the
                // last accepted tap recorded there is dropped.
                if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 400) {
                    SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(contactUsFragment.activity);
                    // The version code stays -1 in the footer when the package lookup fails.
                    int versionCode = -1;
                    try {
                        versionCode = contactUsFragment.activity.getPackageManager().getPackageInfo(contactUsFragment.activity.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException unused) {
                    }
                    // The 10-inch check runs first, so a device that passes both checks is tagged
                    // T10.
                    String deviceTag = AppContext.isTablet10Inches(contactUsFragment.activity) ? "T10" : AppContext.isTablet(contactUsFragment.activity) ? "T7" : "S";
                    if (AppFlags.isSubsActive) {
                        // Order of precedence: state 1 gives FT before any plan flag is read, then
                        // Ultra, then Premium, else Advanced.
                        if (AppFlags.subscriptionState == 1) {
                            str = "FT";
                        } else if (AppFlags.ultraPlanActive) {
                            // A missing or negative stored type gives "-", 1 gives "P", and any
                            // other value gives "C"; for example, 2 yields "Ultra + (C)".
                            int i4 = preferences.getInt("bank_sync_api_type", -1);
                            if (i4 < 0) {
                                str4 = "-";
                            } else {
                                str4 = i4 == 1 ? "P" : "C";
                            }
                            str = StringUtils.concat("Ultra + (", str4, ")");
                        } else {
                            str = AppFlags.premiumPlanActive ? "Premium" : "Advanced";
                        }
                    } else {
                        // Without a subscription, the tag is the legacy flag followed by 15
                        // purchase flags, e.g. "0-100000000000000". PurchaseSync.flags must hold at
                        // least 15 entries.
                        StringBuilder sb = new StringBuilder();
                        sb.append(AppFlags.proOwned ? "1-" : "0-");
                        String sb2 = sb.toString();
                        for (int i5 = 0; i5 < 15; i5++) {
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append(sb2);
                            sb3.append(PurchaseSync.flags[i5] ? "1" : "0");
                            sb2 = sb3.toString();
                        }
                        str = sb2;
                    }
                    String userId = preferences.getString("firebase_user_id", "");
                    // A non-empty user id goes on its own line after the plan tag.
                    if (!TextUtils.isEmpty(userId)) {
                        str = str.concat("\n" + userId);
                    }
                    String str6 = str;
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("message/rfc822");
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{"support.android.app@app.example"});
                    intent.putExtra("android.intent.extra.SUBJECT", "Fast Budget: " + contactUsFragment.activity.getString(R.string.feedback));
                    // The body opens with a blank line, then a dashed block holding the API level,
                    // device tag, model, brand, version code, language code and plan tag.
                    intent.putExtra("android.intent.extra.TEXT", "\n--------------------------------------------------------------------------------\n\nAPI level: " + Build.VERSION.SDK_INT + "  -  " + deviceTag + "  -  Device: " + Build.MODEL + "  -  Brand: " + Build.BRAND + "\nApp version: " + versionCode + "  -  " + "go".toUpperCase() + "  -  " + AppUtils2.getLanguageCode(contactUsFragment.activity) + "  -  " + str6 + "\n\n--------------------------------------------------------------------------------\n\n\n");
                    try {
                        // When nothing can handle the chooser intent, startActivity throws
                        // ActivityNotFoundException, and the catch turns that into a long Snackbar
                        // on rootView.
                        contactUsFragment.startActivity(Intent.createChooser(intent, contactUsFragment.activity.getString(R.string.app_name)));
                        return;
                    } catch (ActivityNotFoundException unused2) {
                        String message = StringUtils.concat(contactUsFragment.activity.getString(R.string.error), ": There is no email client installed");
                        Snackbar bar = Snackbar.make(contactUsFragment.rootView, message, Snackbar.LENGTH_LONG);
                        bar.setBackgroundTint(contactUsFragment.activity.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(contactUsFragment.activity, R.color.black, bar);
                        return;
                    }
                }
                return;
        }
    }
}
