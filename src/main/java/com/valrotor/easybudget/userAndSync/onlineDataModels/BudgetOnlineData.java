/*
 * Holds one budget in the Firebase Realtime Database shape. The full constructor copies local
 * values in, and the public getters decide which keys an object write produces. getId, getOnlineId
 * and getTsLong are marked @Exclude, so the local id, the online id and the numeric ts are never
 * stored. getTs sends the server timestamp placeholder in place of the ts field. onlineId is the
 * only field with a setter.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

public class BudgetOnlineData {

    private int id;
    private String onlineId;
    private double maxValue;
    private String category;
    private String account;
    private int period;
    private long dateFrom;
    private long dateTo;
    private int repeat;
    private int durationDays;
    private int stopDays;
    private String oldPeriods;
    private String name;
    private String iconName;
    private int position;
    private int state;
    private long ts;

    /**
     * The database mapper needs this no-argument constructor to create instances when it reads
     * data.
     */
    public BudgetOnlineData() {}

    public BudgetOnlineData(int id, String onlineId, double maxValue, String name, String category,
                            String account, String iconName, int period, long dateFrom, long dateTo,
                            int durationDays, int repeat, int stopDays, String oldPeriods, int position) {
        this.id = id;
        this.onlineId = onlineId;
        this.maxValue = maxValue;
        this.name = name;
        this.category = category;
        this.account = account;
        this.iconName = iconName;
        this.period = period;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.durationDays = durationDays;
        this.repeat = repeat;
        this.stopDays = stopDays;
        this.oldPeriods = oldPeriods;
        this.position = position;

        // Each record built here starts with state 0, which getState then writes.
        state = 0;
    }


    public String getAccount() {
        return account;
    }

    public String getCategory() {
        return category;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public int getDurationDays() {
        return durationDays;
    }


    public String getIconName() {
        return iconName;
    }

    @Exclude
    public int getId() {
        return id;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public String getName() {
        return name;
    }

    public String getOldPeriods() {
        return oldPeriods;
    }

    @Exclude
    public String getOnlineId() {
        return onlineId;
    }

    public int getPeriod() {
        return period;
    }

    public int getPosition() {
        return position;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getState() {
        return state;
    }

    public int getStopDays() {
        return stopDays;
    }

    /**
     * Returns ServerValue.TIMESTAMP, so every object write of a budget stores the server's current
     * time under "ts".
     */
    public Map<String, String> getTs() {
        return ServerValue.TIMESTAMP;
    }

    @Exclude
    public long getTsLong() {
        return ts;
    }

    /**
     * onlineId is excluded from storage, so it is set here after the object exists, for example
     * once its database key is known.
     */
    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    @Exclude
    @Override
    public String toString() {
        // Lists id, onlineId and the numeric ts alongside the stored fields, so the text shows
        // more than the database record holds.
        return "BudgetOnlineData {'id': " + id + ", 'onlineId': '" + onlineId + "', 'maxValue': " +
                maxValue + ", 'category': '" + category + "', 'account': '" + account + "', 'period': " + period
                + ", 'durationDays': " + durationDays + ", 'repeat': " + repeat + ", 'stopDays': " + stopDays
                + ", 'position': " + position + ", 'dateFrom': " + dateFrom + ", 'dateTo': " + dateTo +
                ", 'name': '" + name + "', 'iconName': '" + iconName + "', 'oldPeriods': '" + oldPeriods + "', 'state': " + state + ", 'ts': " + ts + "}";
    }

}
