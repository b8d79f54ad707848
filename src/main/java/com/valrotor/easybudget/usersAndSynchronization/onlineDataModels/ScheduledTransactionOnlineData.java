/*
 * Holds one scheduled transaction's synced fields: the ei value, repeat interval, period code,
 * repeat count, next due time, amount, category, account, counterparty text, notes, photo name and
 * state, plus five device flags. The protected fields are filled only by the upload subclass or
 * same-package code. Besides the empty constructor, the class has only getters, so a default
 * instance carries nulls, zeros and false flags.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

public class ScheduledTransactionOnlineData {
    protected String id;
    protected int ei;
    protected int repeatEvery;
    protected int period;
    protected int numberOfRepeat;
    /**
     * nextDate is a long; repeatEvery, period and numberOfRepeat are ints taken as given, with no
     * range checks here.
     */
    protected long nextDate;
    protected double value;
    protected String category;
    protected String account;
    protected String fromTo;
    protected String notes;
    protected String photoName;
    protected int state;

    /**
     * One flag per device slot. The upload constructor marks at most one true.
     */
    protected boolean device1;
    protected boolean device2;
    protected boolean device3;
    protected boolean device4;
    protected boolean device5;

    /**
     * Assigns nothing, so every field stays at its default.
     */
    public ScheduledTransactionOnlineData(){}

    //Getters

    public String getId() {
        return id;
    }

    public int getEi() {
        return ei;
    }

    public int getRepeatEvery() {
        return repeatEvery;
    }

    public int getPeriod() {
        return period;
    }

    public int getNumberOfRepeat() {
        return numberOfRepeat;
    }

    public long getNextDate() {
        return nextDate;
    }

    public double getValue() {
        return value;
    }

    public String getCategory() {
        return category;
    }

    public String getAccount() {
        return account;
    }

    public String getFromTo() {
        return fromTo;
    }

    public String getNotes() {
        return notes;
    }

    public String getPhotoName() {
        return photoName;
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
