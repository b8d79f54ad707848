/*
 * Holds one transaction template's synced fields: name, the ei value, amount, category, account,
 * counterparty text, notes, list position and state, plus five device flags. The protected fields
 * have no setters, so only subclasses or same-package code can fill them. An instance built with
 * the empty constructor reports null strings, zero numbers and false flags through its getters.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

public class TransactionTemplateOnlineData {
    protected String id;
    protected String name;
    protected int ei;
    protected double value;
    protected String category;
    protected String account;
    protected String fromTo;
    protected String notes;
    protected int position;
    protected int state;

    /**
     * One flag per device slot. Nothing in this class sets them, so they stay false unless
     * subclass or same-package code assigns them.
     */
    protected boolean device1;
    protected boolean device2;
    protected boolean device3;
    protected boolean device4;
    protected boolean device5;

    /**
     * Assigns nothing; every field keeps its Java default.
     */
    public TransactionTemplateOnlineData(){}

    //Getters

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getFromTo() {
        return fromTo;
    }

    public String getNotes() {
        return notes;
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
