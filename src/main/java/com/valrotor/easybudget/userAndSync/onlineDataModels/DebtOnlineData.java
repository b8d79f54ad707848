/*
 * Holds one debt in the Firebase Realtime Database shape. The full constructor copies local
 * values, and the public getters give the stored keys under their own names. id, onlineId and the
 * numeric ts are excluded, and getTs sends the server timestamp placeholder instead of the ts
 * field. setOnlineId is the only setter.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

public class DebtOnlineData {

    private int id;
    private String onlineId;
    private int type;
    private double value;
    private double repaidAmount;
    private long date;
    private long paybackDate;
    private String account;
    private String fromTo;
    private String notes;
    /**
     * Kept as a single string and stored unchanged under "relatedTransactionIds"; this class does
     * no parsing of it.
     */
    private String relatedTransactionIds;
    private int position;
    private int state;
    private long ts;

    /**
     * The database mapper needs this no-argument constructor to create instances when it reads
     * data.
     */
    public DebtOnlineData() {}

    public DebtOnlineData(int id, String onlineId, int type, double value, double repaidAmount, String account,
                          long date, long paybackDate, String fromTo, String notes, String relatedTransactionIds,
                          int position) {

        this.id = id;
        this.onlineId = onlineId;
        this.type = type;
        this.value = value;
        this.repaidAmount = repaidAmount;
        this.date = date;
        this.paybackDate = paybackDate;
        this.account = account;
        this.fromTo = fromTo;
        this.notes = notes;
        this.relatedTransactionIds = relatedTransactionIds;
        this.position = position;

        // Each debt built here starts with state 0.
        state = 0;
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

    @Exclude
    public int getId() {
        return id;
    }

    public String getNotes() {
        return notes;
    }

    @Exclude
    public String getOnlineId() {
        return onlineId;
    }

    public long getPaybackDate() {
        return paybackDate;
    }

    public int getPosition() {
        return position;
    }

    public String getRelatedTransactionIds() {
        return relatedTransactionIds;
    }

    public double getRepaidAmount() {
        return repaidAmount;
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

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    @Exclude
    @Override
    public String toString() {
        // Shows id, onlineId and the numeric ts, which are not part of the stored record.
        return "DebtOnlineData {'id': " + id + ", 'onlineId': '" + onlineId + "', 'type': " + type +
                ", 'value': " + value
                + ", 'repaidAmount': " + repaidAmount
                + ", 'date': " + date
                + ", 'paybackDate': " + paybackDate
                + ", 'account': '" + account
                + "', 'fromTo': '" + fromTo
                + "', 'notes': '" + notes
                + "', 'relatedTransactionIds': '" + relatedTransactionIds
                + "', 'position': " + position
                + ", 'state': " + state
                + ", 'ts': " + ts + "}";
    }

}
