/*
 * Handles completion of a Google Play services Task in one of three ways chosen by kind. Kind 0
 * registers a newly signed-in secondary user in the local users table, gives it its own
 * preferences file and reports through MultiTaskCallback.onResult. Kind 1 posts the ID token and a
 * code to the backend's 2FA disable endpoint. Any other kind posts them to the enroll-confirm
 * endpoint. The five untyped slots hold arguments that each branch casts back, so the order given
 * to the constructor must match the branch the kind selects.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.TwoFaDisableCallback;
import com.valrotor.easybudget.userAndSync.UserSettingsFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthCompletionListener implements OnCompleteListener {
    /**
     * Chooses the branch in onComplete: 0, 1, or any other value.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fifth;
    public final Object fourth;

    public AuthCompletionListener(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Fixes kind to 1 and stores the dialog in fourth and the FirebaseAuth in fifth, the slots the
     * kind-1 branch casts them from.
     */
    public AuthCompletionListener(UserSettingsFragment.TwoFaFragment twoFaFragment, View view, String code,
            FirebaseAuth firebaseAuth, AlertDialog dialog) {
        this.kind = 1;
        this.first = twoFaFragment;
        this.second = view;
        this.third = code;
        this.fifth = firebaseAuth;
        this.fourth = dialog;
    }

    @Override
    public final void onComplete(Task task) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                // Confirms the two-factor enrollment with the backend
                TwoFaSetupFragment enrollFragment = (TwoFaSetupFragment) first;
                AlertDialog dialog = (AlertDialog) second;
                View view = (View) third;
                String code = (String) fourth;
                FirebaseUser user = (FirebaseUser) fifth;
                // On failure the progress dialog is dismissed if still showing, the triggering
                // view is enabled again for a retry, and a generic error dialog is shown on the
                // fragment's activity.
                if (!task.isSuccessful()) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    view.setEnabled(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(enrollFragment.activity);
                    builder.setTitle(R.string.user_authentication);
                    String error = enrollFragment.activity.getString(R.string.error);
                    builder.setMessage(error);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                    return;
                }
                // getResult is read only after the success check, since a gms Task throws from
                // getResult when it failed.
                String taskResultToken = ((GetTokenResult) task.getResult()).getToken();
                RequestQueue queue = AppContext.getSettings(enrollFragment.activity.getApplicationContext());
                // The same handler gets the backend outcome, and a direct status 500 call if the
                // JSON body cannot be built, so the UI goes through one failure path.
                ConnectionOwner confirmHandler = new ConnectionOwner(enrollFragment, dialog, view, user);
                JSONObject body = new JSONObject();
                try {
                    body.put("idToken", taskResultToken);
                    body.put("code", code);
                } catch (JSONException e) {
                    confirmHandler.onStatusReceived(500, "JSON error");
                    return;
                }
                // Both the success and error listeners wrap the same handler, and the URL is the
                // backend base from R.string.user_backend_url plus the enroll-confirm path.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                        SyncHelpers.backendUrl(enrollFragment.activity, R.string.user_backend_url) + "/api/user/2fa/enroll/confirm", body,
                        new ResponseAdapter(confirmHandler), new ResponseAdapter(confirmHandler));
                // Volley timeout of 15000 ms with one retry; with multiplier 1 Volley adds the
                // current timeout to itself, so the retry waits up to 30000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
                queue.add(request);
                return;
            }
            // Disables two-factor authentication through the backend
            final UserSettingsFragment.TwoFaFragment twoFaFragment = (UserSettingsFragment.TwoFaFragment) first;
            final View twoFaView = (View) second;
            final String code = (String) third;
            final FirebaseAuth firebaseAuth = (FirebaseAuth) fifth;
            final AlertDialog dialog = (AlertDialog) fourth;
            // On failure no dialog is shown; the verify button is enabled again and the progress
            // bar is hidden.
            if (task.isSuccessful()) {
                final String taskResultToken = ((GetTokenResult) task.getResult()).getToken();
                RequestQueue queue = AppContext.getSettings(twoFaFragment.activity.getApplicationContext());
                // TwoFaDisableCallback receives the backend response, or status 500 with "JSON
                // error" when the body cannot be built.
                final TwoFaDisableCallback volleyRequestHandler = new TwoFaDisableCallback(twoFaFragment, twoFaView, firebaseAuth, dialog);
                JSONObject body = new JSONObject();
                try {
                    body.put("idToken", taskResultToken);
                    body.put("code", code);
                } catch (JSONException e) {
                    volleyRequestHandler.onStatusReceived(500, "JSON error");
                    return;
                }
                // Same request shape as the enroll-confirm branch, sent to the disable path with
                // the same retry policy.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SyncHelpers.backendUrl(twoFaFragment.activity, R.string.user_backend_url) + "/api/user/2fa/disable",
                        body, new ResponseAdapter(volleyRequestHandler), new ResponseAdapter(volleyRequestHandler));
                request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
                queue.add(request);
                return;
            }
            // Failure path: re-enables the verify button and hides the horizontal progress bar so
            // the user can try again.
            twoFaView.findViewById(R.id.button_user_two_fa_verify).setEnabled(true);
            twoFaView.findViewById(R.id.progressbar_user_two_fa_horizontal_loading).setVisibility(View.GONE);
            return;
        }
        // Registers the newly signed-in user locally
        AnimationHolder holder = (AnimationHolder) first;
        MultiTaskCallback pendingResult = (MultiTaskCallback) second;
        FirebaseApp firebaseAppContext = (FirebaseApp) third;
        Context context = (Context) fourth;
        FirebaseAuth firebaseAuth2 = (FirebaseAuth) fifth;
        // accountInfo supplies the name and the database and preferences names used only if the
        // table must first be seeded.
        AppUserContext accountInfo = holder.user;
        if (task.isSuccessful()) {
            // The FirebaseApp name becomes the app user id; "default_user" selects the fixed
            // database and preferences names below.
            String appUserId = firebaseAppContext.getName();
            AnimationHolder ceVar = new AnimationHolder(context, 23);
            // The writable database is placed in slot before any query; every later insert and
            // close goes through ceVar.
            ceVar.slot = ((CommonDatabaseHelper) ceVar.helper).getWritableDatabase();
            // An unfiltered query over users_table, used only for its row count; the cursor is
            // closed right after counting.
            Cursor query = ((SQLiteDatabase) ceVar.slot).query("users_table", null, null, null, null, null, null);
            int count = query.getCount();
            query.close();
            // The users table is still empty: store the current user first
            if (count == 0) {
                FirebaseUser account = AppContext.appPrefs.getFirebaseUser(context);

                // Without a current account the table cannot be seeded: the database is closed, an
                // error dialog marked LNU Error 1 is shown, and onResult gets a DateRange with
                // both parts null.
                if (account == null) {
                    ceVar.close();
                    String message = ComputeUtils.concat3(context.getString(R.string.error), ": (LNU Error 1)\n", context.getString(R.string.contact_the_support_problem));
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.user_authentication);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.ok, new DialogButtonListener(1));
                    builder.show();
                    pendingResult.onResult(new DateRange(null, null));
                    return;
                }
                FirebaseUser userInfo = account;
                // Seeds the first row with the existing account's uid and email plus accountInfo's
                // cacheOrUser value and its database and preferences names.
                ceVar.insertUser(userInfo.getUid(), (String) accountInfo.cacheOrUser, accountInfo.getDatabaseName(context), accountInfo.getSharedPrefsName(context), userInfo.getEmail());
            }
            // The new user comes from the FirebaseAuth passed in fifth, not from the account used
            // to seed the table.
            FirebaseUser userInfo2 = firebaseAuth2.getCurrentUser();
            String firebaseUserId = userInfo2.getUid();
            Log.d("FastBudget_User", "Secondary user signed in: " + userInfo2.getDisplayName());

            // "default_user" maps to Fast_Budget_Database; any other app id gets a name built by
            // StringUtils.join3 from "DB_", the uid and ".db".
            String db = "default_user".equals(appUserId) ? "Fast_Budget_Database" : StringUtils.join3("DB_", firebaseUserId, ".db");
            String prefsName;
            if ("default_user".equals(appUserId)) {
                prefsName = "com.valrotor.easybudget.SHAREDPREFERENCE_FILE";
            } else {
                prefsName = StringUtils.concat("com.valrotor.easybudget.prefs_", firebaseUserId);
            }
            FirebaseUser userInfo4 = userInfo2;
            // Records the new user with the database and preferences names chosen above.
            ceVar.insertUser(userInfo4.getUid(), appUserId, db, prefsName, userInfo4.getEmail());
            ceVar.close();
            // commit writes the flag synchronously, and isMultiUser mirrors it in memory so later
            // code sees multi-user mode without rereading preferences.
            AppUtils2.getPrefs(context).edit().putBoolean("are_multiple_user_accounts_present", true).commit();
            AppContext.appPrefs.isMultiUser = true;
            // Copies the current settings into the new user's preferences file
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
            // Besides the uid, each setting is copied from the current user's preferences, falling
            // back to the listed default when it is missing.
            edit.putString("firebase_user_id", firebaseUserId);
            SharedPreferences userPrefs = AppContext.appPrefs.getSharedPreferences(context);
            edit.putBoolean("pref_use_transaction_hour", userPrefs.getBoolean("pref_use_transaction_hour", false));
            edit.putBoolean("is_def_tr_date_used", userPrefs.getBoolean("is_def_tr_date_used", true));
            edit.putString("pref_language", userPrefs.getString("pref_language", "def"));
            edit.putInt("pref_first_day_of_week", userPrefs.getInt("pref_first_day_of_week", 0));
            edit.putInt("pref_first_day_of_month", userPrefs.getInt("pref_first_day_of_month", 1));
            edit.putInt("pref_date_format", userPrefs.getInt("pref_date_format", 0));
            edit.putString("pref_date_format_divider", userPrefs.getString("pref_date_format_divider", "/"));
            edit.putString("pref_currency", userPrefs.getString("pref_currency", "USD - $"));
            edit.putString("pref_currency_decimal_separator", userPrefs.getString("pref_currency_decimal_separator", "."));
            edit.putString("pref_currency_thousands_separator", userPrefs.getString("pref_currency_thousands_separator", ","));
            edit.putInt("pref_currency_symbol_placement", userPrefs.getInt("pref_currency_symbol_placement", 3));
            edit.putInt("pref_currency_decimal_places", userPrefs.getInt("pref_currency_decimal_places", 2));
            edit.putString("pref_overview_item_order", userPrefs.getString("pref_overview_item_order", "PSACBFIEDUV"));
            edit.putString("pref_overview_item_visibility", userPrefs.getString("pref_overview_item_visibility", "11111110000"));
            edit.apply();

            // prefsName is reused for the shared common file once the per-user file is written.
            prefsName = "com.valrotor.easybudget.prefs_common";
            SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
            String autobackupsKey = "pref_max_number_autobackups";
            // Raises the autobackup limit to 50 when the stored value is 30 or less, a missing
            // value counting as 30; larger values are kept.
            if (sharedPreferences.getInt(autobackupsKey, 30) <= 30) {
                BundleUtils.editPreferences(AppContext.appPrefs, context, prefsName, 0).putInt(autobackupsKey, 50).apply();
            }
            // Success reports the app user id with a null task.
            pendingResult.onResult(new DateRange(appUserId, null));
            return;
        }
        // Failure passes back the task itself with a null id, so the caller can inspect it.
        pendingResult.onResult(new DateRange(null, task));
    }
}
