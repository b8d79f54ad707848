/*
 * Holds one credit card's synced fields: name, limit, interest rate, the associated account as a
 * string, creation time, starting and payment days, last payment time, currency code with exchange
 * rate, notes, position and state, plus five device flags. The protected fields are written only
 * by the upload subclass or same-package code. The class adds just an empty constructor and one
 * getter per field, so a default instance holds nulls, zeros and false flags.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

public class CreditCardOnlineData {
    protected String id;
    protected String name;
    protected double limit;
    protected double interestRate;
    protected String associatedAccount;
    /**
     * creationDate and lastPaymentDate are longs, while startingDay and paymentDay are plain ints.
     * Nothing here checks the range of any of them.
     */
    protected long creationDate;
    protected int startingDay;
    protected int paymentDay;
    protected long lastPaymentDate;
    protected String isoCurrency;
    protected double exchangeRate;
    protected String notes;
    protected int position;
    protected int state;

    /**
     * One flag per device slot. The upload constructor sets at most one true.
     */
    protected boolean device1;
    protected boolean device2;
    protected boolean device3;
    protected boolean device4;
    protected boolean device5;

    /**
     * Leaves every field at its Java default.
     */
    public CreditCardOnlineData() {}


    //Getters

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLimit() {
        return limit;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public String getAssociatedAccount() {
        return associatedAccount;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public int getStartingDay() {
        return startingDay;
    }

    public int getPaymentDay() {
        return paymentDay;
    }

    public long getLastPaymentDate() {
        return lastPaymentDate;
    }

    public String getIsoCurrency() {
        return isoCurrency;
    }

    public double getExchangeRate() {
        return exchangeRate;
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
