/*
 * Holds one credit card in the Firebase Realtime Database shape. The full constructor copies local
 * values and the getters define the stored keys. @PropertyName stores the card type as "type", the
 * currency as "isoCurrency" and the limit/scheduled value as "lst". The matching setters carry the
 * same names, so reads fill these fields from the same keys. id, onlineId and the numeric ts are
 * excluded, and getTs sends the server timestamp placeholder.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.google.firebase.database.ServerValue;

public class CreditCardOnlineData {

    private int id;
    private String onlineId;
    private int startingDay;
    private int paymentDay;
    private int visibility;
    private int position;
    private double limit;
    /**
     * Stored under "lst". The constructor fills it from its scheduledTransactions argument.
     */
    private int limitAndScheduledTr;
    private double interestRate;
    private int cardType;
    private double exchangeRate;
    private long creationDate;
    private long lastPaymentDate;
    private String name;
    private String associatedAccount;
    /**
     * Stored under "isoCurrency". The constructor fills it from its isoNameSign argument.
     */
    private String isoCurrencyAndSign;
    private String notes;
    private int state;
    private long ts;

    /**
     * The database mapper needs this no-argument constructor to create instances when it reads
     * data.
     */
    public CreditCardOnlineData() {
    }

    public CreditCardOnlineData(int id, String onlineId, String name, double limit,
                                int scheduledTransactions, int cardType, double interestRate,
                                String associatedAccount, long creationDate, int startingDay,
                                int paymentDay, long lastPaymentDate, String isoNameSign, double
                                        exchangeRate, int visibility, String notes, int position) {
        this.id = id;
        this.onlineId = onlineId;
        this.name = name;
        this.associatedAccount = associatedAccount;
        this.isoCurrencyAndSign = isoNameSign;
        this.limit = limit;
        this.limitAndScheduledTr = scheduledTransactions;
        this.cardType = cardType;
        this.startingDay = startingDay;
        this.paymentDay = paymentDay;
        this.lastPaymentDate = lastPaymentDate;
        this.creationDate = creationDate;
        this.interestRate = interestRate;
        // A rate of zero or below becomes 1.0; for example, 0.0 becomes 1.0 and 1.3 stays 1.3.
        // Unlike the account model, there is no setter that repeats this check.
        this.exchangeRate = exchangeRate > 0.0 ? exchangeRate : 1.0;
        this.visibility = visibility;
        this.notes = notes;
        this.position = position;

        // Each card built here starts with state 0.
        state = 0;
    }

    public String getAssociatedAccount() {
        return associatedAccount;
    }

    /**
     * Stored as "type". setCardType uses the same name, so a read fills cardType from that key.
     */
    @PropertyName("type")
    public int getCardType() {
        return cardType;
    }

    /**
     * Returns the raw value with no current-time fallback, so a card created with 0 is stored with
     * 0.
     */
    public long getCreationDate() {
        return creationDate;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    @Exclude
    public int getId() {
        return id;
    }

    public double getInterestRate() {
        return interestRate;
    }

    @PropertyName("isoCurrency")
    public String getIsoCurrencyAndSign() {
        return isoCurrencyAndSign;
    }

    public long getLastPaymentDate() {
        return lastPaymentDate;
    }

    public double getLimit() {
        return limit;
    }

    /**
     * Stored as "lst" and read back through setLimitAndScheduledTr under the same key.
     */
    @PropertyName("lst")
    public int getLimitAndScheduledTr() {
        return limitAndScheduledTr;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    @Exclude
    public String getOnlineId() {
        return onlineId;
    }

    public int getPaymentDay() {
        return paymentDay;
    }

    public int getPosition() {
        return position;
    }

    public int getStartingDay() {
        return startingDay;
    }

    public int getState() {
        return state;
    }

    public Map<String, String> getTs() {
        // Each object write stores the server's time under "ts" rather than the local ts field.
        return ServerValue.TIMESTAMP;
    }

    @Exclude
    public long getTsLong() {
        return ts;
    }

    public int getVisibility() {
        return visibility;
    }

    @PropertyName("type")
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    @PropertyName("isoCurrency")
    public void setIsoCurrencyAndSign(String isoCurrencyAndSign) {
        this.isoCurrencyAndSign = isoCurrencyAndSign;
    }

    @PropertyName("lst")
    public void setLimitAndScheduledTr(int limitAndScheduledTr) {
        this.limitAndScheduledTr = limitAndScheduledTr;
    }

    /**
     * onlineId is excluded from storage, so it is assigned here once known.
     */
    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    @Exclude
    @Override
    public String toString() {
        // Uses the stored key names "lst" and "type" for those fields. It also shows id, onlineId
        // and ts, which are not stored.
        return "CreditCardOnlineData {"
                + "'id': " + id
                + ", 'onlineId': '" + onlineId
                + "', 'startingDay': " + startingDay
                + ", 'paymentDay': " + paymentDay
                + ", 'visibility': " + visibility
                + ", 'position': " + position
                + ", 'limit': " + limit
                + ", 'lst': " + limitAndScheduledTr
                + ", 'interestRate': " + interestRate
                + ", 'type': " + cardType
                + ", 'exchangeRate': " + exchangeRate
                + ", 'creationDate': " + creationDate
                + ", 'lastPaymentDate': " + lastPaymentDate
                + ", 'name': '" + name
                + "', 'associatedAccount': '" + associatedAccount
                + "', 'isoCurrency': '" + isoCurrencyAndSign
                + "', 'notes': '" + notes
                + "', 'state': " + state
                + ", 'ts': " + ts + "}";
    }

}
