/*
 * Holds one transaction template in the shape the Firebase Realtime Database mapper reads and
 * writes. The mapper turns each public getter into a stored key unless it is marked @Exclude, so
 * id, onlineId and the numeric ts stay local, while getTs writes the server time placeholder under
 * "ts". The full constructor sets every field except ts and starts state at 0. The no-argument
 * constructor lets the mapper create instances.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.Map;

/**
 * Transaction template for sync (usersDatabase/<uid>/transactionTemplates/<onlineId>): a name and a
 * position but no date. Getter names define the stored keys, as in the older model; id and
 * onlineId stay local.
 */
public class TransactionTemplateOnlineData {
    private int id;
    private String onlineId;

    private String name;
    private int ei;
    private double value;
    private String category;
    private String multiCategory;
    private String account;
    private String fromTo;
    private String notes;
    private int position;

    private int state;
    private long ts;

    public TransactionTemplateOnlineData() {}

    public TransactionTemplateOnlineData(int id, String onlineId, String name, int ei, double value, String category,
                                         String multiCategory, String account, String fromTo, String notes, int position) {
        this.id = id;
        this.onlineId = onlineId;
        this.name = name;
        this.ei = ei;
        this.value = value;
        this.category = category;
        this.multiCategory = multiCategory;
        this.account = account;
        this.fromTo = fromTo;
        this.notes = notes;
        this.position = position;
        // A new template always starts with state 0, which is stored under the key "state".
        state = 0;
    }

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public String getOnlineId() {
        return onlineId;
    }

    /**
     * This is the only setter, so onlineId is the only field that can change after construction.
     */
    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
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

    public String getMultiCategory() {
        return multiCategory;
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

    /** The server time placeholder; the stored time is read through getTsLong. */
    public Map<String, String> getTs() {
        // The database replaces this placeholder with its own time in milliseconds when the write
        // is applied, so the stored time does not depend on the device clock.
        return ServerValue.TIMESTAMP;
    }

    @Exclude
    public long getTsLong() {
        return ts;
    }
}
