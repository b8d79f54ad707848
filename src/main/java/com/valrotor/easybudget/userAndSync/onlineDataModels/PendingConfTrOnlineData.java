/*
 * Holds one pending transaction in the Firebase Realtime Database shape, linked to a scheduled
 * transaction through its parent id. The full constructor copies local values. Getters and setters
 * with @PropertyName store the parent id as "pStId", the linked id as "lId", the multi-category as
 * "mc", the refund flag as "r" and the attached file as "photoName". The matching setters carry
 * the same names, so reads use the same keys. id, onlineId and the numeric ts are excluded, and
 * getTs sends the server timestamp placeholder.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.google.firebase.database.ServerValue;

/**
 * It's a Transaction
 */
public class PendingConfTrOnlineData {

    private int id;
    private String onlineId;
    /**
     * Online id of the parent scheduled transaction, stored under "pStId".
     */
    private String parentOnlineScheduledTrId;
    private String linkedId;
    /**
     * Stored under "ei". The annotation here and the getter name getEi give that same key.
     */
    @PropertyName("ei")
    private int expenseIncome;
    private double value;
    private long date;
    private String category;
    private String multiCategory;
    /**
     * Read and written through getIsRefund/setIsRefund under the key "r".
     */
    private boolean isRefund;
    private String account;
    private String fromTo;
    private String notes;
    /**
     * Stored under "photoName" through the annotated getter and setter.
     */
    protected String attachedFileName; //in case the transaction has an attached photo

    private int state;
    private long ts;

    /**
     * The database mapper needs this no-argument constructor to create instances when it reads
     * data.
     */
    public PendingConfTrOnlineData() {}

    public PendingConfTrOnlineData(int id, String onlineId, String parentOnlineScheduledTrId,
                                   String linkedId, int expenseIncome, double value, long date,
                                   String category, String multiCategory, boolean isRefund, String account,
                                   String fromTo, String notes, String attachedFileName) {
        this.id = id;
        this.onlineId = onlineId;
        this.parentOnlineScheduledTrId = parentOnlineScheduledTrId;
        this.linkedId = linkedId;
        this.expenseIncome = expenseIncome;
        this.value = value;
        this.date = date;
        this.category = category;
        this.multiCategory = multiCategory;
        this.isRefund = isRefund;
        this.account = account;
        this.fromTo = fromTo;
        this.notes = notes;
        this.attachedFileName = attachedFileName;

        // Each pending transaction built here starts with state 0.
        state = 0;
    }

    public String getAccount() {
        return account;
    }

    @PropertyName("photoName")
    public String getAttachedFileName() {
        return attachedFileName;
    }

    public String getCategory() {
        return category;
    }

    public long getDate() {
        return date;
    }

    public int getEi() {
        return expenseIncome;
    }

    public String getFromTo() {
        return fromTo;
    }

    @Exclude
    public int getId() {
        return id;
    }

    @PropertyName("r")
    public boolean getIsRefund() {
        return isRefund;
    }

    @PropertyName("lId")
    public String getLinkedId() {
        return linkedId;
    }

    @PropertyName("mc")
    public String getMultiCategory() {
        return multiCategory;
    }

    public String getNotes() {
        return notes;
    }

    @Exclude
    public String getOnlineId() {
        return onlineId;
    }

    @PropertyName("pStId")
    public String getParentOnlineScheduledTrId() {
        return parentOnlineScheduledTrId;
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

    public double getValue() {
        return value;
    }

    @PropertyName("photoName")
    public void setAttachedFileName(String attachedFileName) {
        this.attachedFileName = attachedFileName;
    }

    @PropertyName("r")
    public void setIsRefund(boolean isRefund) {
        this.isRefund = isRefund;
    }

    @PropertyName("lId")
    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    @PropertyName("mc")
    public void setMultiCategory(String multiCategory) {
        this.multiCategory = multiCategory;
    }

    /**
     * onlineId is excluded from storage, so it is assigned here once known.
     */
    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }


    @PropertyName("pStId")
    public void setParentOnlineScheduledTrId(String parentOnlineScheduledTrId) {
        this.parentOnlineScheduledTrId = parentOnlineScheduledTrId;
    }

    @Exclude
    @Override
    public String toString() {
        // Uses the long field names, except 'ei' and 'photoName', rather than the short stored
        // keys. It also shows id, onlineId and ts, which are not stored.
        return "PendingConfTrOnlineData"
                + " {'id': " + id
                + ", 'onlineId': '" + onlineId
                + "', 'parentOnlineScheduledTrId': '" + parentOnlineScheduledTrId
                + "', 'linkedId': '" + linkedId
                + "', 'ei': " + expenseIncome
                + ", 'value': " + value
                + ", 'date': " + date
                + ", 'category': '" + category
                + "', 'multiCategory': '" + multiCategory
                + "', 'isRefund': " + isRefund
                + ", 'account': '" + account
                + "', 'fromTo': '" + fromTo
                + "', 'notes': '" + notes
                + "', 'photoName': '" + attachedFileName
                + "', 'state': " + state + ", 'ts': " + ts + "}";
    }

}
