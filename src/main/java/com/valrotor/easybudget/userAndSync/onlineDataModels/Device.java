/*
 * Describes one device entry in the Firebase Realtime Database shape. The public getters give the
 * stored keys, and the node key is excluded. addedOn is written as the server timestamp
 * placeholder, while lastSync is written from its field. Fields are protected so a subclass can
 * fill them directly.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

public class Device {

    /**
     * Key of this device's database node. It is excluded from storage and set only through
     * setDeviceNodeKey.
     */
    protected String deviceNodeKey;
    protected int type;
    protected String deviceId;
    protected String deviceName;
    protected String userName;
    protected long addedOn;
    protected long lastSync;


    /**
     * The database mapper needs this no-argument constructor to create instances when it reads
     * data.
     */
    public Device() {}

    public Device(int type, String deviceId, String deviceName, String userName, long addedOn, long lastSync) {
        this.type = type;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.userName = userName;
        this.addedOn = addedOn;
        this.lastSync = lastSync;
    }

    /**
     * Returns ServerValue.TIMESTAMP, so a write stores the server's time as "addedOn". The addedOn
     * constructor argument is reachable only through getAddedOnLong.
     */
    public Map<String, String> getAddedOn() {
        return ServerValue.TIMESTAMP;
    }

    @Exclude
    public long getAddedOnLong() {
        return addedOn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Exclude
    public String getDeviceNodeKey() {
        return deviceNodeKey;
    }

    public long getLastSync() {
        // Written as the stored number, with no server placeholder, unlike addedOn.
        return lastSync;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    @Exclude
    public void setDeviceNodeKey(String deviceNodeKey) {
        this.deviceNodeKey = deviceNodeKey;
    }
}
