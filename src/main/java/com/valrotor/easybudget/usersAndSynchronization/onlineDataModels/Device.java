/*
 * Describes one device entry: whether its slot is used, a type code, its slot number, a display
 * name and an identifier. All five are set together by the full constructor and read through
 * getters. There are no setters, so only the constructor assigns values.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

public class Device {

    private boolean used;
    private int type;
    private int deviceNumber;
    private String deviceName;
    private String deviceId;

    /**
     * Leaves used false, type and deviceNumber 0, and both strings null.
     */
    public Device() { }

    public Device(boolean used , int type , int deviceNumber , String deviceName , String deviceId){
        this.used = used;
        this.type = type;
        this.deviceNumber = deviceNumber;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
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
