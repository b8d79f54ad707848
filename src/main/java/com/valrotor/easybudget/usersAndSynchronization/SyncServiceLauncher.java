/*
 * Decides whether to start SynchronizationService and with which mode value in the extra
 * com.valrotor.easybudget.VARIABLE_1. All four entry points do nothing unless
 * PurchasesValidation.subscriberState is one of the two active-subscription states. Each then
 * checks the Firebase user, the stored user id and the stored device number in the shared
 * preferences. The automatic variants also need auto sync and the synchronized flag to be on, plus
 * a connected network. The manual variant instead opens UserActivity when the account checks fail.
 */
package com.valrotor.easybudget.usersAndSynchronization;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.google.firebase.auth.FirebaseAuth;

public class SyncServiceLauncher {
    //starts sync service, to start synchronization
    public static void launchManualSync(Context ctx) {
        PurchasesValidation.SubscriberState subscriberState = PurchasesValidation.subscriberState;
        if (subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES || subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES) {
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            // A missing device number reads as -1, so a device never registered fails this check
            // and falls through to UserActivity.
            if (FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(sharedPref.getString("firebase_user_id", null)) && sharedPref.getInt("firebase_current_device_number", -1) >= 0) {
                Intent cloudSyncService = new Intent(ctx, SynchronizationService.class);
                // Mode value 0 is passed for this manual launch.
                cloudSyncService.putExtra("com.valrotor.easybudget.VARIABLE_1", 0);
                ctx.startService(cloudSyncService);
            } else {
                // When the subscription is active but the sign-in state or stored account data is
                // incomplete, UserActivity is opened so the user can set up the account.
                Intent intent = new Intent(ctx, UserActivity.class);
                ctx.startActivity(intent);
            }
        }
    }

    //starts sync service, to start synchronization
    public static void launchAutomaticSync(Context ctx) {
        PurchasesValidation.SubscriberState subscriberState = PurchasesValidation.subscriberState;
        if (subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES || subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES) {
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            // Missing auto_sync_on or firebase_device_synchronized keys count as true, so only an
            // explicit false blocks automatic sync; a device number of 0 blocks it too.
            if (FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(sharedPref.getString("firebase_user_id", null)) && sharedPref.getInt("firebase_current_device_number", -1) > 0 && sharedPref.getBoolean("auto_sync_on", true) && sharedPref.getBoolean("firebase_device_synchronized", true)) {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A null active network means no connection; without one the launch is silently
                // skipped with no retry here.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (isConnected) {
                    Intent cloudSyncService = new Intent(ctx, SynchronizationService.class);
                    cloudSyncService.putExtra("com.valrotor.easybudget.VARIABLE_1", 5);//5 = automatic synchronization
                    ctx.startService(cloudSyncService);
                }
            }
        }
    }

    //starts sync service, to start synchronization
    public static void launchAutomaticNewEditedObjectsSync(Context ctx) {
        // Same checks as launchAutomaticSync; only the mode value passed to the service differs.
        PurchasesValidation.SubscriberState subscriberState = PurchasesValidation.subscriberState;
        if (subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES || subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES) {
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            if (FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(sharedPref.getString("firebase_user_id", null)) && sharedPref.getInt("firebase_current_device_number", -1) > 0 && sharedPref.getBoolean("auto_sync_on", true) && sharedPref.getBoolean("firebase_device_synchronized", true)) {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (isConnected) {
                    Intent cloudSyncService = new Intent(ctx, SynchronizationService.class);
                    // Mode value 3 is passed to the service.
                    cloudSyncService.putExtra("com.valrotor.easybudget.VARIABLE_1", 3);
                    ctx.startService(cloudSyncService);
                }
            }
        }
    }

    //starts sync service, to start synchronization
    public static void launchAutomaticDeletedObjectsSync(Context ctx) {
        // Same checks as launchAutomaticSync, with a different mode value.
        PurchasesValidation.SubscriberState subscriberState = PurchasesValidation.subscriberState;
        if (subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES || subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES) {
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            if (FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(sharedPref.getString("firebase_user_id", null)) && sharedPref.getInt("firebase_current_device_number", -1) > 0 && sharedPref.getBoolean("auto_sync_on", true) && sharedPref.getBoolean("firebase_device_synchronized", true)) {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (isConnected) {
                    Intent cloudSyncService = new Intent(ctx, SynchronizationService.class);
                    // Mode value 4 is passed to the service.
                    cloudSyncService.putExtra("com.valrotor.easybudget.VARIABLE_1", 4);
                    ctx.startService(cloudSyncService);
                }
            }
        }
    }
}
