/*
 * Holds one budget's synced fields: a spending ceiling, name, category, icon name and id, a period
 * code, a from/to date pair, a duration in days, repeat and stop-day counts, position and state,
 * plus five device flags. The protected fields are filled only by the upload subclass or other
 * same-package code. The class itself offers just an empty constructor and plain getters, so a
 * default instance has null text, zero numbers and false flags.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

public class BudgetOnlineData {
    protected String id;
    protected double maxValue;
    protected String name;
    protected String category;
    protected String iconName;
    protected int iconId;
    protected int period;
    /**
     * dateFrom and dateTo are longs taken as given; nothing here checks that dateFrom comes before
     * dateTo.
     */
    protected long dateFrom;
    protected long dateTo;
    protected int durationDays;
    protected int repeat;
    protected int stopDays;
    protected int position;
    protected int state;

    /**
     * One flag per device slot. The upload subclass turns on at most the one matching its
     * currentDevice argument.
     */
    protected boolean device1;
    protected boolean device2;
    protected boolean device3;
    protected boolean device4;
    protected boolean device5;

    /**
     * Assigns nothing, leaving Java defaults in every field.
     */
    public BudgetOnlineData(){}


    //Getters

    public String getId() {
        return id;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getIconName() {
        return iconName;
    }

    public int getIconId() {
        return iconId;
    }

    public int getPeriod() {
        return period;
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

    public int getStopDays() {
        return stopDays;
    }

    public int getRepeat() {
        return repeat;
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
