/*
 * Holds one transaction's synced fields: the ei value, amount, category, account, a long date,
 * counterparty text, notes, photo name, exchange rate and state, plus five device flags. The
 * protected fields are written only by the upload subclass or same-package code. The class offers
 * an empty constructor and one getter per field, so a default instance has null strings, zero
 * numbers and false flags.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

public class TransactionOnlineData {
    protected String id;
    protected int ei;
    protected double value;
    protected String category;
    protected String account;
    protected long date;
    protected String fromTo;
    protected String notes;
    protected String photoName;
    protected double exchangeRate;
    protected int state;

    /**
     * One flag per device slot. An upload sets at most one of them true.
     */
    protected boolean device1;
    protected boolean device2;
    protected boolean device3;
    protected boolean device4;
    protected boolean device5;

    /**
     * Leaves all fields at Java defaults.
     */
    public TransactionOnlineData(){}


    // Getters

    public String getId() {
        return id;
    }

    public int getEi() {
        return ei;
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

    public long getDate() {
        return date;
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

    public double getExchangeRate() {
        return exchangeRate;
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
