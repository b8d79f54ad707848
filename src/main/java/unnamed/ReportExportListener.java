/*
 * Handles completion of a user ID-token request for a report export. On failure it shows an
 * authentication-required dialog. On success it builds a form-encoded body of user id, token,
 * document type, encoded document JSON, dark mode flag and caller, then opens a web view fragment
 * with the report endpoint, that body and the raw document. The three branches differ only in the
 * dialog's click-listener argument, the docType and caller values, and how the raw document string
 * is made.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import android.net.Uri;
import android.os.Bundle;

import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import org.json.JSONObject;

public final class ReportExportListener
        implements OnCompleteListener {
    /**
     * Picks the branch in onComplete: 0 and 1 send docType=1 with caller Android, and every other
     * value sends docType=0 with caller Android_App.
     */
    public final int type;
    public final Fragment_Tools.ToolsReportsFragment fragment;
    public final FirebaseUser profile;
    public final JSONObject docData;

    /**
     * The fragment supplies the activity and task type; profile gives the uid, and docData is the
     * report content.
     */
    public ReportExportListener(
            Fragment_Tools.ToolsReportsFragment fragment,
            FirebaseUser profile,
            JSONObject docData, int type) {
        this.type = type;
        this.fragment = fragment;
        this.profile = profile;
        this.docData = docData;
    }

    @Override
    public final void onComplete(Task task) {
        JSONObject docData = this.docData;
        FirebaseUser user = this.profile;
        Fragment_Tools.ToolsReportsFragment dialogInterface = this.fragment;
        // Arrow cases do not fall through, so exactly one branch runs per completion.
        switch (this.type) {
            case 0 -> {
                // A failed task only shows the dialog and opens no fragment.
                if ((!task.isSuccessful())) {
                    com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(dialogInterface.activity);
                    // Title and message come from resources on the fragment's activity; the
                    // button's listener gets 0 in this branch, 29 in case 1 and 28 in the default
                    // branch.
                    builder.setTitle(R.string.user_authentication);
                    builder.setMessage(dialogInterface.activity.getString(R.string.user_account_required));
                    // The message is set on the builder before the button.
                    builder.setPositiveButton(R.string.ok, new ClickListener(0));
                    builder.show();
                } else {
                    // The document value is URL encoded; the other values are appended as-is. The fixed key order and the
                    // '&' separators alone mark the field boundaries.
                    StringBuilder builder = new StringBuilder();
                    builder.append("userId=");
                    // The profile must be an AuthUserImpl; any other FirebaseUser throws
                    // ClassCastException here.
                    String profileId = user.getUid();
                    builder.append(profileId);
                    builder.append("&userToken=");
                    // getResult is read only after isSuccessful is true, so the cast to
                    // GetTokenResult needs the task to be a token request.
                    builder.append(((GetTokenResult) task.getResult()).getToken());
                    // Uri.encode turns an '&' or '=' inside the JSON into %26 or %3D, so the
                    // document cannot split the body.
                    builder.append("&docType=1&docData=");
                    com.google.gson.Gson serializer = new com.google.gson.Gson();
                    builder.append(Uri.encode(serializer.toJson(docData)));
                    builder.append("&darkMode=");
                    // darkMode is ThemeHelper's result for the fragment's activity, appended as
                    // text.
                    builder.append(ThemeHelper.isDarkMode(dialogInterface.activity));
                    builder.append("&caller=Android&callerVersion=");
                    builder.append("7.0.7 (26544)");
                    // Example: uid u1 and token t give userId=u1&userToken=t&docType=1&docData=,
                    // then the encoded JSON, then &darkMode= with the flag, then the caller
                    // fields.
                    String postData = builder.toString();
                    Fragment webFragment = new Fragment_Tools.WebViewFragment();
                    Bundle arguments = new Bundle();
                    // Argument 1 is the fragment's task type, 2 the endpoint, 3 the form body and
                    // 4 the document JSON before encoding.
                    arguments.putInt("com.valrotor.easybudget.VARIABLE_1", dialogInterface.pgTaskType);
                    arguments.putString("com.valrotor.easybudget.VARIABLE_2", "https://webapp.reports.example/ext/pdf/v2/report");
                    arguments.putString("com.valrotor.easybudget.VARIABLE_3", postData);
                    // Here the raw document comes from JSONObject.toString, unlike the default
                    // branch, which serializes it with Gson.
                    arguments.putString("com.valrotor.easybudget.VARIABLE_4", docData.toString());
                    webFragment.setArguments(arguments);
                    // The arguments are set before the fragment is shown, so it can read them when
                    // it is created.
                    MainActivity.showFragment(dialogInterface.activity, 7, webFragment, null, true, "keep_back_btn", false);
                }
            }
            case 1 -> {
                // Same flow as case 0; only the dialog's ClickListener argument differs.
                if ((!task.isSuccessful())) {
                    com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(dialogInterface.activity);
                    builder.setTitle(R.string.user_authentication);
                    String message = dialogInterface.activity.getString(R.string.user_account_required);
                    builder.setMessage(message);
                    // The message is set on the builder before the button.
                    builder.setPositiveButton(R.string.ok, new ClickListener(29));
                    builder.show();
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("userId=");
                    String profileId = user.getUid();
                    builder.append(profileId);
                    builder.append("&userToken=");
                    builder.append(((GetTokenResult) task.getResult()).getToken());
                    builder.append("&docType=1&docData=");
                    com.google.gson.Gson serializer = new com.google.gson.Gson();
                    builder.append(Uri.encode(serializer.toJson(docData)));
                    builder.append("&darkMode=");
                    builder.append(ThemeHelper.isDarkMode(dialogInterface.activity));
                    builder.append("&caller=Android&callerVersion=");
                    builder.append("7.0.7 (26544)");
                    String postData = builder.toString();
                    Fragment webFragment = new Fragment_Tools.WebViewFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("com.valrotor.easybudget.VARIABLE_1", dialogInterface.pgTaskType);
                    arguments.putString("com.valrotor.easybudget.VARIABLE_2", "https://webapp.reports.example/ext/pdf/v2/report");
                    arguments.putString("com.valrotor.easybudget.VARIABLE_3", postData);
                    arguments.putString("com.valrotor.easybudget.VARIABLE_4", docData.toString());
                    webFragment.setArguments(arguments);
                    MainActivity.showFragment(dialogInterface.activity, 7, webFragment, null, true, "keep_back_btn", false);
                }
            }
            default -> {
                if ((!task.isSuccessful())) {
                    com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(dialogInterface.activity);
                    builder.setTitle(R.string.user_authentication);
                    String message = dialogInterface.activity.getString(R.string.user_account_required);
                    builder.setMessage(message);
                    // The message is set on the builder before the button.
                    builder.setPositiveButton(R.string.ok, new ClickListener(28));
                    builder.show();
                } else {
                    // The body is built as in the docType 1 branches, apart from the two values
                    // noted below.
                    StringBuilder builder = new StringBuilder();
                    builder.append("userId=");
                    String profileId = user.getUid();
                    builder.append(profileId);
                    builder.append("&userToken=");
                    builder.append(((GetTokenResult) task.getResult()).getToken());
                    // docType=0 here, against 1 in the other two branches.
                    builder.append("&docType=0&docData=");
                    com.google.gson.Gson serializer = new com.google.gson.Gson();
                    builder.append(Uri.encode(serializer.toJson(docData)));
                    builder.append("&darkMode=");
                    builder.append(ThemeHelper.isDarkMode(dialogInterface.activity));
                    // The caller value is Android_App here and Android elsewhere.
                    builder.append("&caller=Android_App&callerVersion=");
                    builder.append("7.0.7 (26544)");
                    String postData = builder.toString();
                    Fragment webFragment = new Fragment_Tools.WebViewFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("com.valrotor.easybudget.VARIABLE_1", dialogInterface.pgTaskType);
                    arguments.putString("com.valrotor.easybudget.VARIABLE_2", "https://webapp.reports.example/ext/pdf/v2/report");
                    arguments.putString("com.valrotor.easybudget.VARIABLE_3", postData);
                    com.google.gson.Gson docSerializer = new com.google.gson.Gson();
                    // Gson output is used for argument 4 here, rather than docData.toString().
                    arguments.putString("com.valrotor.easybudget.VARIABLE_4", docSerializer.toJson(docData));
                    webFragment.setArguments(arguments);
                    MainActivity.showFragment(dialogInterface.activity, 7, webFragment, null, true, "keep_back_btn", false);
                }
            }
        }

    }
}
