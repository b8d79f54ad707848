/*
 * Handles a finished version-check Task. A result of 1 completes the TaskCompletionSource with
 * true. Any other result completes it with false and then informs the user. Before any dialog, the
 * time of the message is saved in shared preferences. A non-zero status shows a no-internet alert,
 * zero shows an update-required dialog with a tappable store link, and either falls back to a
 * Toast when the dialog cannot be shown.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CompletionNotifier implements OnCompleteListener {
    public final TaskCompletionSource completionSource;
    public final Context context;
    public final int mode; // 1 = bank sync, otherwise synchronization

    public CompletionNotifier(TaskCompletionSource tcs, Context context, int mode) {
        this.completionSource = tcs;
        this.context = context;
        this.mode = mode;
    }

    /**
     * Completes the source with true when the task result is 1, otherwise with false
     * after reporting the problem to the user.
     *
     * @param task the completed Task.
     */
    @Override
    public void onComplete(Task task) {
        // Unboxing assumes the task succeeded with an Integer; a failed task or a null result
        // throws here before the source is completed.
        int status = (Integer) task.getResult();
        if (status == 1) {
            completionSource.setResult(true);
            return;
        }

        // The source is completed before the dialog work, so anything waiting on it is released
        // even if showing the error throws.
        completionSource.setResult(false);
        onErrorTriggered(status);
    }


    /**
     * The base routine for handling errors in the reception of informations
     * about the app availability and its update policy.
     *
     * @param errorType 0 when the app has to be updated, otherwise a connection error
     */
    private void onErrorTriggered(int errorType) {
        DatabaseRef.ensureInitialized();
        // Saves the current time under last_update_app_message in the common prefs file; apply
        // writes it in the background.
        BundleUtils.getSharedPrefs(AppContext.appPrefs, context, "com.valrotor.easybudget.prefs_common", 0).
                putLong("last_update_app_message", System.currentTimeMillis()).apply();

        String title = context.getString(mode == 1 ? R.string.bank_sync : R.string.synchronization);
        String message;

        // Manage ERROR connection
        if (errorType != 0) {
            // Joins the localized error and no-internet strings with a fixed English suffix.
            message = StringHelper.concat(context.getString(R.string.error), ": ", context.getString(R.string.no_internet_access), " (Cannot retrieve version data)");
            // Any exception while building or showing the dialog falls back to a long Toast with
            // the same message.
            try {
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                DialogParams params = (DialogParams) builder.params;
                params.title = title;
                params.message = message;
                builder.setPositiveButton(R.string.ok, new DialogButtonListener(4));
                builder.show();
            } catch (Exception x) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            return;
        }

        // Manage UPDATE ERROR
        message = context.getString(R.string.error_update_app_version);
        // Turns the store name in the localized text into a link to the market URL on a new line,
        // or appends that link when the text does not mention it.
        if (message.contains("Google Play")) {
            message = message.replace("Google Play", "<br><a href=" + AppUtils2.getMarketUrl(context) + ">Google Play</a>");
        } else {
            message = message + "<br><a href=" + AppUtils2.getMarketUrl(context) + ">Google Play</a>";
        }
        try {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            DialogParams params = (DialogParams) builder.params;
            params.title = title;
            builder.setPositiveButton(R.string.ok, new DialogButtonListener(3));
            TextView textView = new TextView(context);
            // Newlines become <br> because the text is rendered as HTML, where plain newlines
            // would collapse into spaces.
            textView.setText(Html.fromHtml(message.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY));
            // Without a link movement method the anchor would be drawn but would not react to
            // taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            int horizontalPadding = 3 * AppUtils.adsConsentCountM;
            textView.setPadding(horizontalPadding, 2 * AppUtils.adsConsentCountM, horizontalPadding, AppUtils.adsConsentCountL);
            params.customView = textView;
            builder.show();
        } catch (Exception x) {
            // The Toast shows the plain localized text without the link, since a Toast cannot hold
            // clickable HTML.
            Toast.makeText(context, context.getString(R.string.error_update_app_version).replace("Google Play", "Google Play"), Toast.LENGTH_LONG).show();
        }
    }
}
