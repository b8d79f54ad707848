/*
 * Sends screen views and events to Google Analytics through one tracker per TrackerName, kept in a
 * static map shared by both entry points. Each call first needs an active network and available
 * Google Play services. After that it either sends through the cached tracker on the caller's
 * thread, or starts a worker thread that fetches the advertising ID, builds a tracker from
 * R.xml.app_tracker, stores it and sends the hit. Every map access locks on the map, so concurrent
 * first calls end up sending through whichever tracker was stored first.
 */
package com.valrotor.easybudget;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;

public class Analytics_Tracker
{
    /**
     * Key for the tracker cache; APP_TRACKER is the only value, so at most one tracker is ever
     * cached.
     */
    protected enum TrackerName
    {
        APP_TRACKER
    }
    
    /**
     * Static, so the update-required dialog is shown at most once per process, however many
     * screens report.
     */
    private static boolean error_shown = false;
    
	private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	/**
	 * Tracks a screen view; the first call for a key only schedules the tracker build, and that
	 * call's hit is sent later from the worker thread.
	 */
	protected static void BuildTracker_And_SendScreenName(final TrackerName trackerId, final Context ctx, final String screen_name) 
	{
	    try
		{
	    	ConnectivityManager connectivityManager = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
	    	NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Without an active network nothing is built or sent, so a later call with a network
            // still builds the tracker.
            if (ctx == null || networkInfo == null) { return; }
            
            // Check for Google Play services.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) != ConnectionResult.SUCCESS)
            {
                // Only SERVICE_VERSION_UPDATE_REQUIRED gets a dialog; every other failure code
                // returns quietly.
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED && !error_shown)
                {
                    // The cast needs ctx to be an Activity; any other Context throws here and
                    // lands in the outer catch.
                    GooglePlayServicesUtil.showErrorDialogFragment(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, (Activity) ctx, 0);
                    error_shown = true;
                }
                return;
            }
            
            Tracker stored;
            // Only the read is locked; the lookup and the later store are separate, which is why
            // the worker checks again before putting.
            synchronized (mTrackers) { stored = mTrackers.get(trackerId); }
            if (stored == null)
            {
                (new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AdvertisingIdClient.Info adInfo = null;
                        try 
                        {
                            // This lookup blocks, which is why the whole build runs on a new
                            // thread and not the caller's.
                            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                            if (adInfo == null) { return; }
                        } 
                        catch (Exception e) { e.printStackTrace(); return; }
                        
                        GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
                        Tracker t = analytics.newTracker(R.xml.app_tracker);
                        t.enableExceptionReporting(true);
                        t.enableAdvertisingIdCollection(true);
                        final String id = adInfo.getId();
                        // With an empty ID no tracker is cached and the hit is dropped, so the
                        // next call tries the build again.
                        if (!TextUtils.isEmpty(id))
                        {
                            t.set("&uid", id);
                            Tracker tracker;
                            synchronized (mTrackers)
                            {
                                // Check-then-put under the lock: if another worker stored a
                                // tracker first, that one is kept and used to send, and this new
                                // one is discarded.
                                if (!mTrackers.containsKey(trackerId)) { mTrackers.put(trackerId, t); }
                                tracker = mTrackers.get(trackerId);
                            }
                            // Set screen name and send the screen view.
                            if (tracker != null)
                            {
                                tracker.setScreenName(screen_name);
                                tracker.send(new HitBuilders.AppViewBuilder().build());
                            }
                        }
                    }
                })).start();
            }
            else
            {
            	// Cached path: the hit is sent at once on the calling thread.
            	Tracker t = stored;
                t.setScreenName(screen_name);
                t.send(new HitBuilders.AppViewBuilder().build());
            }
		}
	    catch (Exception e) { e.printStackTrace(); }
    }
	
	/**
	 * Same flow as the screen-view method, but a missing Play services result returns without a
	 * dialog, and the ID is set without an emptiness check.
	 */
	protected static void BuildTracker_And_SendEvent(final TrackerName trackerId, final Context ctx, final String category, final String event_name)
    {
	    try
		{
	    	ConnectivityManager connectivityManager = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
	    	NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (ctx == null || networkInfo == null) { return; }
            
            // Check for Google Play services.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) != ConnectionResult.SUCCESS) { return; }
            
            Tracker stored;
            synchronized (mTrackers) { stored = mTrackers.get(trackerId); }
            if (stored == null)
            {
                (new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AdvertisingIdClient.Info adInfo = null;
                        try { adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx); } 
                        catch (Exception e) { e.printStackTrace(); return; }
                        
                        GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
                        Tracker t = analytics.newTracker(R.xml.app_tracker);
                        t.enableExceptionReporting(true);
                        t.enableAdvertisingIdCollection(true);
                        t.set("&uid", adInfo.getId());
                        Tracker tracker;
                        synchronized (mTrackers)
                        {
                            // As above, the first stored tracker wins and is the one that sends
                            // the event.
                            if (!mTrackers.containsKey(trackerId)) { mTrackers.put(trackerId, t); }
                            tracker = mTrackers.get(trackerId);
                        }
                        // Send the event.
                        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(event_name).build());	
                    }
                })).start();
            }
            else
            {
            	Tracker t = stored;
            	t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(event_name).build());
            }
		}
	    catch (Exception e) { e.printStackTrace(); }
    }
}
