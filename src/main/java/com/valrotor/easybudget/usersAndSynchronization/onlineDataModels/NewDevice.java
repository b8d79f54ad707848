package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.valrotor.easybudget.R;

/**
 * Device entry built from the running device for writing. It uses the same keys as Device.
 */
public class NewDevice {

    private boolean used;
    private int type;
    private int deviceNumber;
    private String deviceName;
    private String deviceId;

    public NewDevice() {
    }

    public NewDevice(Context mContext) {

        this.used = true;
        this.type = 0;
        this.deviceId = null;

        // Get the device model
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // This prefix test is case-sensitive. When the model already starts with the maker,
            // the maker is not repeated. A null Build field throws here and leaves deviceName
            // null.
            if (model.startsWith(manufacturer)) {
                this.deviceName =  capitalize(model) + " " + capitalize(Build.PRODUCT);
            } else {
                this.deviceName =  capitalize(manufacturer) + " " + capitalize(Build.PRODUCT) + " " + capitalize(model);
            }
        }catch(Exception e){}

        // If we get a bad Device Model : create a basic one
        if(TextUtils.isEmpty(this.deviceName)){
            // Reached when the lookup above threw or produced an empty name.
            this.deviceName = mContext.getString(R.string.device) + "1";
        }

        // Try to get a device ID
        try {
            this.deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){}

        // If we get a bad ID : use the Device Model with a random suffix
        if(TextUtils.isEmpty(deviceId) || "9774d56d682e549c".equals(deviceId)){
            // The suffix ranges from 0 to 1000 inclusive. For example, "Acme X1" with 457 gives
            // "Acme X1457". Two devices can end up with the same ID.
            this.deviceId = this.deviceName + Long.toString(Math.round(Math.random() * 1000));
        }
    }

    // Set the first letter in upper case if not already in upper case
    private String capitalize(String s) {
        // Null or empty input yields "", so a missing Build field contributes nothing except its
        // separating space.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * The constructor never sets this, so it reads 0 until this method is called.
     */
    public void setDeviceNumber(int deviceNumber){
        this.deviceNumber = deviceNumber;
    }

    public boolean getUsed() {
        return used;
    }

    public int getType() {
        return type;
    }

    public int getDeviceNumber(){
        return deviceNumber;
    }

    public String getDeviceName(){return deviceName;}

    public String getDeviceId(){return deviceId;}
}
