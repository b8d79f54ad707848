/*
 * Holds one scheduled transaction as a Firebase Realtime Database bean, with its stored keys set
 * by the public getters. Some keys are renamed by @PropertyName (ei, mc, r, isSub, photoName, cp),
 * and the rest keep their bean names. The constructor fixes linkedId from the type and starts
 * state at 0. As in the other online models, getTs writes the server timestamp placeholder, while
 * the stored ts long is read through getTsLong.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.PropertyName;

public class ScheduledTransactionOnlineData {
    private int id;
    private String onlineId;

    /**
     * Type code, stored under key ei; it also decides in the constructor whether linkedId is kept.
     */
    private int type;
    private int repeatEvery;
    private int period;
    private int numberOfRepeat;
    private double value;
    private String category;
    private String multiCategory;
    private String account;
    private String fromTo;
    private String notes;
    private boolean isRefund;
    private boolean isSubscription;
    private String attachedFileName;
    private int creationPolicy;

    private long nextDate;
    private long reminderDiffTime;

    private String linkedId;

    private int state;
    private long ts;

    /**
     * No-argument constructor, which the Firebase mapper needs when it reads data back into this
     * class.
     */
    public ScheduledTransactionOnlineData() {}

    /**
     * Parameter order differs from field order: nextDate comes after numberOfRepeat, and
     * linkedIdValue comes before reminderDiffTime, so check the order of arguments when changing a
     * call.
     */
    public ScheduledTransactionOnlineData(int id, String onlineId, int type,
                                          int repeatEvery, int period, int numberOfRepeat,
                                          long nextDate, double value, String category, String multiCategory,
                                          String account, String fromTo,
                                          String notes, boolean isRefund, boolean isSubscription, int creationPolicy,
                                          String attachedFileName, String linkedIdValue, long reminderDiffTime) {
        this.id = id;
        this.onlineId = onlineId;
        this.type = type;
        this.value = value;
        this.category = category;
        this.multiCategory = multiCategory;
        this.account = account;
        this.fromTo = fromTo;
        this.notes = notes;
        this.isRefund = isRefund;
        this.isSubscription = isSubscription;
        this.attachedFileName = attachedFileName;
        this.creationPolicy = creationPolicy;
        this.nextDate = nextDate;
        this.repeatEvery = repeatEvery;
        this.period = period;
        this.numberOfRepeat = numberOfRepeat;

        // Only type 3 keeps a linked id, every other type stores an empty one
        if(type == 3) this.linkedId = linkedIdValue;
        else this.linkedId = "";

        this.reminderDiffTime = reminderDiffTime;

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

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    /**
     * Stored under ei, the same key that TransactionOnlineData's ei getter uses, and toString
     * prints it as ei too.
     */
    @PropertyName("ei")
    public int getType() {
        return type;
    }

    @PropertyName("ei")
    public void setType(int type) {
        this.type = type;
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

    public double getValue() {
        return value;
    }

    public String getCategory() {
        return category;
    }

    @PropertyName("mc")
    public String getMultiCategory() {
        return multiCategory;
    }

    @PropertyName("mc")
    public void setMultiCategory(String multiCategory) {
        this.multiCategory = multiCategory;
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

    @PropertyName("r")
    public boolean getIsRefund() {
        return isRefund;
    }

    @PropertyName("r")
    public void setIsRefund(boolean refund) {
        isRefund = refund;
    }

    @PropertyName("isSub")
    public boolean getIsSubscription() {
        return isSubscription;
    }

    @PropertyName("isSub")
    public void setIsSubscription(boolean subscription) {
        isSubscription = subscription;
    }

    /**
     * The attachment name is stored under the key photoName rather than a name derived from the
     * field.
     */
    @PropertyName("photoName")
    public String getAttachedFileName() {
        return attachedFileName;
    }

    @PropertyName("photoName")
    public void setAttachedFileName(String attachedFileName) {
        this.attachedFileName = attachedFileName;
    }

    @PropertyName("cp")
    public int getCreationPolicy() {
        return creationPolicy;
    }

    @PropertyName("cp")
    public void setCreationPolicy(int creationPolicy) {
        this.creationPolicy = creationPolicy;
    }

    public long getNextDate() {
        return nextDate;
    }

    public long getReminderDiffTime() {
        return reminderDiffTime;
    }

    /**
     * Holds an empty string for every type except 3, as set by the constructor.
     */
    public String getLinkedId() {
        return linkedId;
    }

    /**
     * Written under the key state; the constructor sets it to 0 and there is no setter.
     */
    public int getState() {
        return state;
    }

    /**
     * Returns the shared ServerValue.TIMESTAMP map rather than the ts field, which getTsLong
     * reads instead.
     */
    public Map<String, String> getTs() {
        return ServerValue.TIMESTAMP;
    }

    /**
     * Excluded so the raw long does not also appear as a tsLong key.
     */
    @Exclude
    public long getTsLong() {
        return ts;
    }

    @Exclude
    @Override
    public String toString() {
        // ts here shows the stored long field, not the placeholder map that getTs returns.
        return "ScheduledTransactionOnlineData {" +
            "'id': " + id
            + ", 'onlineId': '" + onlineId + '\''
            + ", 'ei': " + type
            + ", 'repeatEvery': " + repeatEvery
            + ", 'period': " + period
            + ", 'numberOfRepeat': " + numberOfRepeat
            + ", 'value': " + value
            + ", 'nextDate': " + nextDate
            + ", 'category': '" + category + '\''
            + ", 'multiCategory': '" + multiCategory + '\''
            + ", 'account': '" + account + '\''
            + ", 'fromTo': '" + fromTo + '\''
            + ", 'notes': '" + notes + '\''
            + ", 'isRefund': " + isRefund
            + ", 'isSubscription': " + isSubscription
            + ", 'creationPolicy': " + creationPolicy
            + ", 'photoName': '" + attachedFileName + '\''
            + ", 'reminderDiffTime': '" + reminderDiffTime + '\''
            + ", 'linkedId': '" + linkedId + '\''
            + ", 'state': " + state
            + ", 'ts': " + ts
            + '}';
    }
}
