/*
 * Holds one account's synced fields: name, current value, initial funds, currency code with
 * exchange rate, list position, notes, creation time, visibility and state, plus five device
 * flags. The protected fields can be written only from this package or a subclass such as the
 * upload variant. The only other code is the empty constructor and one getter per field, so an
 * instance built with no arguments reports null strings, zero numbers and false flags.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

public class AccountOnlineData {
    protected String id;
    protected String name;
    protected double value;
    protected double initialFunds;
    protected String isoCurrency;
    protected int position;
    protected String notes;
    protected long creationDate;
    protected double exchangeRate;
    protected int visibility;
    protected int state;

    /**
     * One flag per device slot. The upload constructor sets at most one of them true and leaves
     * the rest false.
     */
    protected boolean device1;
    protected boolean device2;
    protected boolean device3;
    protected boolean device4;
    protected boolean device5;

    /**
     * The empty constructor assigns nothing, so every field keeps its Java default until a
     * subclass or same-package code fills it.
     */
    public AccountOnlineData(){}


    //Getters

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public double getInitialFunds() {
        return initialFunds;
    }

    public String getIsoCurrency() {
        return isoCurrency;
    }

    public int getPosition() {
        return position;
    }

    public String getNotes() {
        return notes;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public int getVisibility() {
        return visibility;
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
