package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.OverviewFragment;
import com.valrotor.easybudget.R;

/**
 * Connectivity check and the prompts that the Overview shows at given session counts: rating,
 * in-app review and donation.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** True while the Dropbox authorization started by the backup switch is pending. */
    public static boolean dropboxLinking;

    /** Forgets the stored Dropbox credential, so Dropbox must be linked again before the next use. */
    public static void unlinkDropbox(Context context) {
        com.valrotor.easybudget.AppContext.appPrefs.getSharedPreferences(context).edit().remove("dbx_access_token")
                .remove("dbx_refresh_token").remove("dbx_access_token_expiration").apply();
    }

    /**
     * The Dropbox client built from the stored credential: primary is the DbxClientV2 (token
     * refresh), secondary its files() requests; null while Dropbox is not linked.
     */
    public static TaggedHolder getHolder(Context context) {
        android.content.SharedPreferences prefs = com.valrotor.easybudget.AppContext.appPrefs.getSharedPreferences(context);
        String accessToken = prefs.getString("dbx_access_token", null);
        String refreshToken = prefs.getString("dbx_refresh_token", null);
        if (accessToken == null && refreshToken == null) {
            return null;
        }
        long expiresAt = prefs.getLong("dbx_access_token_expiration", -1L);
        com.dropbox.core.v2.DbxClientV2 client = new com.dropbox.core.v2.DbxClientV2(dropboxConfig(context),
                new com.dropbox.core.oauth.DbxCredential(accessToken != null ? accessToken : "", expiresAt >= 0L ? expiresAt : null, refreshToken, "YOUR_DROPBOX_APP_KEY"));
        return new TaggedHolder(0, client, client.files());
    }

    /**
     * The Dropbox request settings. When the common preference dropbox_url is set (an address on
     * this machine), every call goes there in place of Dropbox's own hosts.
     */
    public static com.dropbox.core.DbxRequestConfig dropboxConfig(Context context) {
        String url = AppUtils2.getPrefs(context).getString("dropbox_url", "");
        return url.isEmpty() ? new com.dropbox.core.DbxRequestConfig("FastBudget") : com.dropbox.core.DbxRequestConfig.newBuilder("FastBudget")
                .withHttpRequestor(new com.dropbox.core.http.StandardHttpRequestor(com.dropbox.core.http.StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
                    @Override
                    protected java.net.HttpURLConnection prepRequest(String address, Iterable<Header> headers, boolean streaming) throws java.io.IOException {
                        return super.prepRequest(url + address.substring(address.indexOf('/', 8)), headers, streaming);
                    }
                }).build();
    }

    /** True when the device has a network connection with internet access. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** True when the active network is a Wi-Fi one (the "photos only over Wi-Fi" setting). */
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Shows message as a toast (long when longDuration) from any thread; nothing for an empty message. */
    public static void showMessage(Context context, String message, boolean longDuration) {
        if (android.text.TextUtils.isEmpty(message)) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> android.widget.Toast.makeText(appContext, message,
                longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show());
    }

    /** True when online; otherwise shows a dialog with the title and the message and returns false. */
    public static boolean checkConnection(Context context, String title, String message) {
        if (isOnline(context)) {
            return true;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new ClickListener(0))
                .show();
        return false;
    }

    /** True when online; otherwise shows "no internet access" on the view and returns false. */
    public static boolean checkConnectivity(Context context, android.view.View view) {
        if (isOnline(context)) {
            return true;
        }
        com.google.android.material.snackbar.Snackbar.make(view, context.getString(R.string.no_internet_access), com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show();
        return false;
    }

    /** True once the user rated the app or asked not to be asked again. */
    public static boolean hasReviewed(Context context) {
        return AppUtils2.getPrefs(context).getBoolean("dont_show_rate_message", false);
    }

    /** Asks "Do you like the app?" (confirmation screen 0, content 0), unless the user opted out. */
    public static void showRatingDialog(Activity activity) {
        if (hasReviewed(activity)) {
            return;
        }
        ConfirmationFragment fragment = new ConfirmationFragment();
        Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 0, "com.valrotor.easybudget.VARIABLE_2");
        args.putInt("com.valrotor.easybudget.VARIABLE_5", OverviewFragment.themeColor);
        fragment.setArguments(args);
        MainActivity.showFragment(activity, 5, fragment, null, true, "F_C", false);
    }

    /** Starts the Play in-app review flow; Play decides whether the card shows. */
    public static void requestReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful() && !activity.isFinishing()) {
                manager.launchReviewFlow(activity, task.getResult());
            }
        });
    }

    /** Invites the user to support the app's development. */
    public static void showDonationDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.donation_message)
                .setPositiveButton(R.string.ok, new ClickListener(0))
                .show();
    }
}
