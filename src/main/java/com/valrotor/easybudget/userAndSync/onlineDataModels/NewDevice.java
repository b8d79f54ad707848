/*
 * Builds a Device for the phone the app runs on. The name is assembled from android.os.Build
 * values, or, if that fails or is empty, a localized word plus a random number. The id is the
 * platform ANDROID_ID, or the name when the id is unusable. type is set to 1, and addedOn and
 * lastSync stay 0.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.valrotor.easybudget.R;

import unnamed.ThemeHelper;

public class NewDevice extends Device {

    /**
     * The database mapper needs this no-argument constructor to create instances when it reads
     * data.
     */
    public NewDevice() {}

    public NewDevice(Context c) {

        type = 1;

        //deviceName
        String deviceName = "";
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;
            // If the model already starts with the manufacturer, the manufacturer is not repeated.
            // For example, manufacturer "Acme" and model "Acme X1" give model then product.
            // Manufacturer "Acme" and model "X1" give manufacturer, product, then model.
            if (model.startsWith(manufacturer)) {
                deviceName = ThemeHelper.capitalize(model) + " " + ThemeHelper.capitalize(android.os.Build.PRODUCT);
            } else {
                deviceName = ThemeHelper.capitalize(manufacturer) + " " + ThemeHelper.capitalize(android.os.Build.PRODUCT) +
                        " " + ThemeHelper.capitalize(model);
            }
        } catch (Exception ignored) {}

        //if still empty use default text/name
        if (TextUtils.isEmpty(deviceName)) {
            // The suffix is a whole number from 0 to 999, so two devices can still get the same
            // name.
            deviceName = c.getString(R.string.device) + " " +
                    String.valueOf((int)(Math.random() * (1000)));
        }

        this.deviceName = deviceName;


        //deviceId
        String devId = "";
        // Any exception here leaves devId empty, which leads to the name-based fallback below.
        try {
            devId = Settings.Secure.getString(c.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {}

        //fall back to the device name when the ID is missing or is a known shared value
        if (!TextUtils.isEmpty(devId) && !"9774d56d682e549c".equals(devId)) {
            deviceId = devId;
        } else {
            // A fallback name can carry the random suffix, so the id from this branch can differ
            // each time a NewDevice is built.
            deviceId = deviceName;
        }
    }
}
