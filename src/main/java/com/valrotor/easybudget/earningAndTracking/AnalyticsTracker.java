package com.valrotor.easybudget.earningAndTracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;

/**
 * Static helper that builds at most one stored Tracker per TrackerName and sends hits with it. A
 * null context, no active network or unavailable Play services makes each call do nothing.
 */
public class AnalyticsTracker {

    //=============//
    // Tracker IDs //
    //=============//
    public enum TrackerName {
        APP_TRACKER
    }

    //================================================//
    // HashMap for trackers with the TrackerId as key //
    //================================================//
    private static final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    //======================================================================================================================================//
    // Build a tracker if none is defined, and send a screen name only if network is OK and Google Play services are available on the phone //
    //======================================================================================================================================//
    public static void BuildTracker_And_SendScreenName(final TrackerName trackerId, final Context ctx, final String screenName) {

        // With a null context nothing is checked or sent.
        if (ctx != null) {
            //===========================================//
            // Check Connection and GooglePlayServices   //
            // The app will not crash if one of the two  //
            // condition are not satistfied              //
            //===========================================//
            ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, and that case drops the
            // hit.
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx);
                if (code == ConnectionResult.SUCCESS) {

                    // No trackers built yet
                    if (!hasTracker(trackerId)) {
                        // Initalize a background thread to send the tag (not critic information)
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Building the tracker reads the advertising ID, which blocks and
                                // may not run on the main thread, so it runs on a new thread.
                                boolean res = initializeTracker(trackerId, ctx);
                                // On failure nothing is stored in mTrackers, so the next call
                                // tries to build the tracker again. This hit is dropped.
                                if (res) {
                                    sendScreenEvent(trackerId, screenName);
                                }
                            }
                        });
                        thread.start();
                    } else {
                        // The tracker already exists, so the hit is sent directly on the caller's
                        // thread.
                        sendScreenEvent(trackerId, screenName);
                    }
                }
            }
        }
    }

    //===========================================================================================================================================//
    // Build a tracker if none is defined, and send a event name only if network is OK and Google Play services are available on the phone     //
    //===========================================================================================================================================//
    public static void BuildTracker_And_SendEvent(final TrackerName trackerId, final Context ctx, final String category, final String eventName) {

        // Same checks and lazy build as BuildTracker_And_SendScreenName, but an event hit is sent.
        if (ctx != null) {
            //===========================================//
            // Check Connection and GooglePlayServices   //
            // The app will not crash if one of the two  //
            // condition are not satistfied              //
            //===========================================//
            ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx);
                if (code == ConnectionResult.SUCCESS) {

                    // No trackers built yet
                    if (!hasTracker(trackerId)) {
                        // Initalize a background thread to send the tag (not critic information)
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean res = initializeTracker(trackerId, ctx);
                                if (res) {
                                    // Sent only after the tracker is stored, so sendEvent finds it
                                    // in the map.
                                    sendEvent(trackerId, category, eventName);
                                }
                            }
                        });
                        thread.start();
                    } else {
                        sendEvent(trackerId, category, eventName);
                    }
                }
            }
        }
    }

    private static boolean hasTracker(TrackerName trackerId) {
        synchronized (mTrackers) {
            return mTrackers.containsKey(trackerId);
        }
    }

    //===================================//
    // Initialize the Tracker with the ID//
    //===================================//
    private static synchronized boolean initializeTracker(TrackerName trackerId, Context ctx) {
        // Another thread may have built the tracker while this one waited.
        if (hasTracker(trackerId)) {
            return true;
        }
        // In dry-run mode hits are built but not dispatched, so debug sessions do not reach the
        // reports.
        if (MainActivity.debugMode) {
            GoogleAnalytics.getInstance(ctx).setDryRun(true);
        }

        Tracker mTracker;

        AdvertisingIdClient.Info idInfo;
        try {
            // Any failure to read the advertising ID, whether an exception or a null result,
            // aborts the build with false.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
            if (idInfo == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        //============================//
        // Build the tracker with the //
        // xml file                   //
        //============================//
        mTracker = GoogleAnalytics.getInstance(ctx).newTracker(R.xml.app_tracker);
        // Enable Exception reporting
        mTracker.enableExceptionReporting(true);
        // Enable Advertising Features.
        mTracker.enableAdvertisingIdCollection(true);
        final String id = idInfo.getId();
        if (!TextUtils.isEmpty(id)) {
            // "&uid" is the user ID field, so every hit from this tracker carries the advertising
            // ID as its user ID.
            mTracker.set("&uid", id);
            // The tracker is stored only once a non-empty ID has been set. A null or empty ID
            // returns false and leaves the map unchanged.
            synchronized (mTrackers) {
                mTrackers.put(trackerId, mTracker);
            }
            return true;
        } else {
            return false;
        }
    }

    //===========================================//
    // Send the screen name of the new Activity  //
    //===========================================//
    private static void sendScreenEvent(TrackerName trackerId, String screenName) {
        try {
            Tracker mTracker;
            // If no tracker is stored for trackerId, get returns null and the NullPointerException
            // is caught below, so the hit is dropped.
            synchronized (mTrackers) {
                mTracker = mTrackers.get(trackerId);
            }
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=============================//
    // Send the event information  //
    //=============================//
    private static void sendEvent(TrackerName trackerId, String category, String eventName) {
        try {
            Tracker mTracker;
            // A missing tracker ends in the catch below, as in sendScreenEvent.
            synchronized (mTrackers) {
                mTracker = mTrackers.get(trackerId);
            }
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(eventName)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
