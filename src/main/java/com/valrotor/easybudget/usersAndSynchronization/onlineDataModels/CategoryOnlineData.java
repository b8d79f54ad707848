/*
 * Holds one category's synced fields: name, the ei value, icon name and id, list position and
 * state, plus five device flags. Fields are protected and set only by the upload subclass or
 * same-package code. The empty constructor leaves defaults, and each getter simply returns its
 * field.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

public class CategoryOnlineData {
    protected String id;
    /**
     * An int passed through unchanged by the upload constructor; nothing here limits its range.
     */
    protected int ei;
    protected String name;
    protected String iconName;
    protected int iconId;
    protected int position;
    protected int state;

    /**
     * One flag per device slot. At most one is set true when an upload is built.
     */
    protected boolean device1;
    protected boolean device2;
    protected boolean device3;
    protected boolean device4;
    protected boolean device5;

    public CategoryOnlineData(){}


    // Getters

    public String getId() {
        return id;
    }

    public int getEi() {
        return ei;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return iconName;
    }

    public int getIconId() {
        return iconId;
    }

    public int getPosition() {
        return position;
    }

    public int getState() {
        return state;
    }

    public boolean getDevice1(){
        return device1;
    }

    public boolean getDevice2(){
        return device2;
    }

    public boolean getDevice3(){
        return device3;
    }

    public boolean getDevice4(){
        return device4;
    }

    public boolean getDevice5(){
        return device5;
    }
}
