/*
 * Holds shared helpers for Firebase Storage downloads: it picks density-based icon folders, checks
 * connectivity with a rate-limited alert, and handles failed downloads. The progress dialog, the
 * running-task count and the last-alert time are static, so every instance and subclass shares
 * them. Each call to downloadFailed lowers the task count by one, so it pairs with a matching
 * positive step when a download starts. The dialog is dismissed once the count falls below one.
 */
package com.valrotor.easybudget.firebaseStorage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;

public class DownloadAndStoreFromFirebase {

    // Progress dialog in extendind class
    public static ProgressDialog progressDialog;

    // Communication origin varible
    final Context ctx;

    // Firebase storage instance
    final StorageReference storageRef = FirebaseStorage.getInstance().getReferenceFromUrl(MainActivity.FIREBASE_STORAGE_ROOT_URL);

    // Holding count of running thread.
    // Will be used by extended class to hide the progress dialog
    public static int runningTask = 0;

    // Timer on displaying message about network error (to avoid frequent showing)
    public static long lastErrorMessageShowing = 0;

    // Class constructor
    public DownloadAndStoreFromFirebase(Context context){
        // The context is used for resources, system services, dialogs and toasts. downloadFailed
        // also casts it to FragmentActivity.
        this.ctx = context;
        // Set a timeout when download files
        FirebaseStorage.getInstance().setMaxDownloadRetryTimeMillis(30000);
    }

    //===============================================//
    // Set the icon size depending on display size   //
    // Return a string with adjusted file path       //
    //===============================================//
    protected String setIconSize(@NonNull String iconFirebasePath) {
        String folder;
        int densityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
        // Low and medium map to mdpi and xhigh to xhdpi. Any other density, high included, falls
        // to hdpi.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                folder = "mdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                folder = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                // Paths already point at xxhdpi, so the two highest densities keep the path
                // unchanged.
                return iconFirebasePath;
            default:
                folder = "hdpi";
                break;
        }
        // replace swaps every "xxhdpi" in the path. For example, "icons/xxhdpi/a.png" on an xhigh
        // screen becomes "icons/xhdpi/a.png".
        iconFirebasePath = iconFirebasePath.replace("xxhdpi", folder);
        return iconFirebasePath;
    }

    //=================================================//
    // Create and return the folder name of the icons  //
    // in function of the device screen conf           //
    //=================================================//
    protected String getFolderResolution() {
        String folder;
        int densityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
        // Unlike setIconSize, an unmatched density falls to xhdpi here. The default label's
        // position in the switch does not affect matching.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                folder = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                folder = "hdpi";
                break;
            default:
                folder = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                folder = "xxhdpi";
                break;
        }
        return folder;
    }

    //=================================//
    // Check if internet is reachable  //
    //=================================//
    protected boolean checkInternetConnection() {
        boolean internetOK = true;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline, the same as a network that exists but is not
        // connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            internetOK = false;
            // Display an alert dialog if we didn't show it in the last 30 seconds
            if (lastErrorMessageShowing < System.currentTimeMillis() - 30000) {
                // The timestamp is set before posting, so a second call made before the dialog
                // appears does not queue another alert.
                lastErrorMessageShowing = System.currentTimeMillis();

                // Posting to the main looper lets this check run from a background thread while
                // the dialog is still built on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                            // Set title
                            alertDialogBuilder.setTitle(R.string.error)
                                    .setMessage(ctx.getString(R.string.no_internet_access));
                            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Pressing OK restarts the 30-second window from the moment of
                                    // dismissal.
                                    lastErrorMessageShowing = System.currentTimeMillis();
                                }
                            });
                            // Create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            // show it
                            alertDialog.show();
                        } catch (Exception e) {
                            // If the dialog cannot be shown, for example with a non-activity
                            // context, a toast is shown instead.
                            Toast.makeText(ctx, ctx.getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
        // Returns false whenever offline, whether or not an alert was shown.
        return internetOK;

    }

    //===================//
    // Modify task count //
    //===================//
    protected synchronized void modifyRunningTaskValue( int step) {
        // runningTask is static, so the class object is locked. The instance lock alone would not
        // coordinate separate instances.
        synchronized (DownloadAndStoreFromFirebase.class) {
            runningTask += step;
        }
    }
    //======================//
    // Event download Error //
    //======================//
    protected void downloadFailed(Exception exception, View v, String iconName, String iconFirebasePath) {

        // The exception must be a StorageException, or the cast throws ClassCastException. Only
        // these three codes are reported to Firebase Crash. Any other code skips reporting but
        // still shows the error message below.
        switch (((StorageException) exception).getErrorCode()) {
            case StorageException.ERROR_PROJECT_NOT_FOUND: // -13012
                FirebaseCrash.report(new Exception("Error: Project not found"));
                break;
            case StorageException.ERROR_QUOTA_EXCEEDED: // -13013
                FirebaseCrash.report(new Exception("Error: Quota exceeding"));
                break;
            case StorageException.ERROR_OBJECT_NOT_FOUND: // -13010
                FirebaseCrash.report(new Exception("Error: Icon \"" + iconName + "\" not found in this firebase path: " + iconFirebasePath));
                break;
            default:
                break;
                }
        if(v!=null) {
            try {
                // The snackbar is anchored to the view's root. A missing snackbar text view throws
                // NullPointerException, and having no suitable parent makes Snackbar.make throw
                // IllegalArgumentException. Both cases fall back to a toast.
                Snackbar snackbar = Snackbar.make(v.getRootView(), ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                TextView snackBarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                snackBarText.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
            } catch (NullPointerException e) {
                Toast.makeText(ctx, ctx.getString(R.string.error), Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException e) {
                Toast.makeText(ctx, ctx.getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ctx, ctx.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
        // Lowering the count before the check lets the last failing task dismiss the dialog.
        modifyRunningTaskValue(-1);
        // The check runs on the calling thread, while the dismissal is posted to the UI thread.
        // This requires ctx to be a FragmentActivity.
        if(progressDialog != null && progressDialog.isShowing() && runningTask < 1) {
            ((FragmentActivity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }
}
