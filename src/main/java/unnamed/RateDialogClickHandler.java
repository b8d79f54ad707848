/*
 * Handles button clicks on confirmation and rate dialogs, with the action fixed by the kind given
 * at construction. Most kinds just close the dialog, either through the back-press dispatcher or
 * by popping the fragment back stack. Some then open the store screen, notify the activity through
 * ValueCallback, or show a follow-up ConfirmationFragment. Kinds 15 and 17 also record in
 * preferences that the rate message should stop appearing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewException;

import java.util.HashMap;
import java.util.Locale;

public final class RateDialogClickHandler implements View.OnClickListener {
    public final int kind;
    public final ConfirmationFragment owner;

    public RateDialogClickHandler(ConfirmationFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        ConfirmationFragment fragment = this.owner;
        switch (kind) {
            case 0:
                // requireActivity throws IllegalStateException if the fragment is detached. Kinds
                // 0, 3, 6, 9, 12 and 14 and the default take this same path.
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                // Kinds 1, 5, 7 and 8 pop the current entry first and then open StoreActivity on
                // top.
                fragment.activity.getSupportFragmentManager().popBackStack();
                fragment.startActivity(new Intent(fragment.activity, StoreActivity.class));
                return;
            case 2:
                // Builds a mail intent with a fixed recipient and a subject made of the app label,
                // the error string and a code. The chooser lets the user pick a mail app.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("message/rfc822");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@app-help.example"});
                intent.putExtra("android.intent.extra.SUBJECT", "Fast Budget: " + fragment.activity.getString(R.string.error) + ": 101");
                try {
                    fragment.startActivity(Intent.createChooser(intent, fragment.activity.getString(R.string.app_name)));
                    return;
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(fragment.activity, "There are no email clients installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case 3:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 4:
                fragment.activity.getSupportFragmentManager().popBackStack();
                return;
            case 5:
                fragment.activity.getSupportFragmentManager().popBackStack();
                fragment.startActivity(new Intent(fragment.activity, StoreActivity.class));
                return;
            case 6:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 7:
                fragment.activity.getSupportFragmentManager().popBackStack();
                fragment.startActivity(new Intent(fragment.activity, StoreActivity.class));
                return;
            case 8:
                fragment.activity.getSupportFragmentManager().popBackStack();
                fragment.startActivity(new Intent(fragment.activity, StoreActivity.class));
                return;
            case 9:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 10:
                fragment.activity.getSupportFragmentManager().popBackStack();
                return;
            case 11:
                fragment.activity.getSupportFragmentManager().popBackStack();
                ((ValueCallback) fragment.activity).onValueChanged(105, null, 2);
                return;
            case 12:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 13:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                ((ValueCallback) fragment.activity).onValueChanged(0, null, 10);
                return;
            case 14:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 15:
                // apply() writes the flag asynchronously before the back stack is popped and the
                // follow-up dialog is shown.
                AppUtils2.getPrefs(fragment.activity).edit().putBoolean("dont_show_rate_message", true).apply();
                fragment.activity.getSupportFragmentManager().popBackStack();
                androidx.fragment.app.Fragment confirmationFragment = new ConfirmationFragment();
                Bundle arguments = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 9, "com.valrotor.easybudget.VARIABLE_2");
                // Carries VARIABLE_5 over from this fragment's own arguments, defaulting to 3.
                // requireArguments throws IllegalStateException if this fragment has none.
                arguments.putInt("com.valrotor.easybudget.VARIABLE_5", fragment.requireArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3));
                confirmationFragment.setArguments(arguments);
                MainActivity.showFragment(fragment.activity, 5, confirmationFragment, null, true, "F_C", false);
                return;
            case 16:
                fragment.activity.getSupportFragmentManager().popBackStack();
                // Math.random() is uniform in [0, 1), so about half the taps take the review
                // branch. The other half see a new ConfirmationFragment built with 1 where kind 15
                // uses 9.
                if (Math.random() * 100.0d < 50.0d) {
                    // The Play in-app review flow; Play decides whether its card shows.
                    NetworkUtils.requestReview(fragment.activity);
                    return;
                }
                androidx.fragment.app.Fragment confirmationFragment2 = new ConfirmationFragment();
                Bundle arguments2 = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 1, "com.valrotor.easybudget.VARIABLE_2");
                arguments2.putInt("com.valrotor.easybudget.VARIABLE_5", fragment.requireArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3));
                confirmationFragment2.setArguments(arguments2);
                MainActivity.showFragment(fragment.activity, 5, confirmationFragment2, null, true, "F_C", false);
                return;
            case 17:
                Context context = fragment.activity;
                try {
                    // Tries the store link from AppUtils2.getMarketUrl first. If no activity
                    // handles it, the code retries with a web store address for this package, and
                    // a failure of that retry is not caught.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppUtils2.getMarketUrl(context))));
                } catch (ActivityNotFoundException unused2) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                // The flag is written only after one of the launches returns, because an exception
                // from the fallback leaves this method early.
                AppUtils2.getPrefs(fragment.activity).edit().putBoolean("dont_show_rate_message", true).apply();
                fragment.activity.getSupportFragmentManager().popBackStack();
                return;
            default:
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
