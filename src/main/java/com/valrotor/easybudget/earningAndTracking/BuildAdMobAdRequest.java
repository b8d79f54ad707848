/*
 * Builds the AdMob ad request: in debug mode the listed test device IDs are added so those devices
 * get test ads, otherwise a plain request is returned.
 */
package com.valrotor.easybudget.earningAndTracking;

import com.valrotor.easybudget.MainActivity;
import com.google.android.gms.ads.AdRequest;

public class BuildAdMobAdRequest {

    public AdRequest createAdRequest() {
        AdRequest adRequest;
        if(MainActivity.debugMode) {
            // Debug mode is read from MainActivity's static flag each time a request is built.
            adRequest = new AdRequest.Builder()
                    // Add the ids of the testing devices so they get test ads
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("5B61F4C2E42551F6A378EF8F1568C7B9")
                    .addTestDevice("E69EC7D80679CBE48000344CDBF712DE")
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        return adRequest;
    }
}
