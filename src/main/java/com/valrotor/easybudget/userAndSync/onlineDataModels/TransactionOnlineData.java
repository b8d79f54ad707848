/*
 * Holds one transaction for sync with the Firebase Realtime Database, and can write it in two
 * ways. The first is bean serialization through its annotated getters. The second is three toMap
 * variants that build key-value maps with the same keys and cut long text fields. The constructor
 * derives state from whether the planned day is closed, and it starts bankSyncMadeOnDate equal to
 * date. The bank sync fields use underscore-prefixed keys and are written by the bean getters.
 * Only the last map variant adds some of them, and only when a bank sync id is set.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import unnamed.StringUtils;
import com.google.firebase.database.PropertyName;

public class TransactionOnlineData {
    private int id;
    private String onlineId;

    /**
     * Type code, stored under key ei by both the bean getter and every toMap variant.
     */
    private int ei;
    private double value;
    private String category;
    private String multiCategory;
    private String account;
    private String fromTo;
    private String notes;
    private boolean isRefund;
    private String attachedFileName;
    private String addedFrom;
    /**
     * Stored under ch; the three toMap variants write it under ch too.
     */
    private int checkedState;
    private int localState;

    private long date;
    /**
     * When it is 0 or less, getBankSyncMadeOnDate returns date instead.
     */
    private long bankSyncMadeOnDate;

    /**
     * Set to 0 or 9 by the constructor, and changeable later through setState; both the bean and
     * every toMap variant write it.
     */
    private int state;
    private long ts;

    // Bank sync fields
    private String bankSyncId;
    private String bankSyncCategory;
    private String bankSyncLearnedCategory;
    private String bankSyncFromTo;
    private String bankSyncNotes;
    /**
     * The two duplicate flags are written only by bean serialization under _d and _pd; none of the
     * toMap variants includes them.
     */
    private boolean bankSyncTrDuplicated;
    private boolean bankSyncTrPossibleDuplicated;

    /**
     * No-argument constructor, needed by the Firebase mapper when it reads data into this class.
     */
    public TransactionOnlineData() {}

    /**
     * isPlannedDayClosed is not stored and only selects the state value; the bank sync strings and
     * flags are left null or false until their setters are called.
     */
    public TransactionOnlineData(int id, String onlineId, int ei, double value, String category,
                                 String multiCategory, String account, long date, String fromTo,
                                 String notes, int checkedState, boolean isRefund, String attachedFileName,
                                 String addedFrom, boolean isPlannedDayClosed, int localState) {
        this.id = id;
        this.onlineId = onlineId;
        this.ei = ei;
        this.value = value;
        this.category = category;
        this.multiCategory = multiCategory;
        this.account = account;
        this.date = date;
        this.bankSyncMadeOnDate = date;
        this.fromTo = fromTo;
        this.notes = notes;
        this.checkedState = checkedState;
        this.isRefund = isRefund;
        this.attachedFileName = attachedFileName;
        this.addedFrom = addedFrom;
        this.localState = localState;

        // For example, isPlannedDayClosed false gives state 0, and true gives state 9.
        if(!isPlannedDayClosed) state = 0;
        else state = 9;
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

    public int getEi() {
        return ei;
    }

    public double getValue() {
        return value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public long getDate() {
        return date;
    }

    public String getFromTo() {
        return fromTo;
    }

    public void setFromTo(String fromTo) {
        this.fromTo = fromTo;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @PropertyName("ch")
    public int getCheckedState() {
        return checkedState;
    }

    @PropertyName("ch")
    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
    }

    @PropertyName("r")
    public boolean getIsRefund() {
        return isRefund;
    }

    @PropertyName("r")
    public void setIsRefund(boolean refund) {
        isRefund = refund;
    }

    @PropertyName("photoName")
    public String getAttachedFileName() {
        return attachedFileName;
    }

    @PropertyName("photoName")
    public void setAttachedFileName(String attachedFileName) {
        this.attachedFileName = attachedFileName;
    }

    public String getAddedFrom() {
        return addedFrom;
    }

    public void setAddedFrom(String addedFrom) {
        this.addedFrom = addedFrom;
    }

    /**
     * Annotated on both getter and setter, so the mapper neither writes nor reads this value.
     */
    @Exclude
    public int getLocalState() {
        return localState;
    }

    @Exclude
    public void setLocalState(int localState) {
        this.localState = localState;
    }

    //START Bank sync fields START
    @PropertyName("_id") //is a String
    public String getBankSyncId() {
        // Null and empty both give null, so a transaction without a bank sync id gets no _id value
        // when serialized; toMapWithBankSyncFieldsIfPresent uses the same emptiness test.
        if(!TextUtils.isEmpty(bankSyncId)) return bankSyncId;
        else return null;
    }

    @PropertyName("_id")
    public void setBankSyncId(String bankSyncId) {
        this.bankSyncId = bankSyncId;
    }

    @PropertyName("_cat")
    public String getBankSyncCategory() {
        return bankSyncCategory;
    }

    @PropertyName("_cat")
    public void setBankSyncCategory(String bankSyncCategory) {
        this.bankSyncCategory = bankSyncCategory;
    }

    @PropertyName("_lc")
    public String getBankSyncLearnedCategory() {
        return bankSyncLearnedCategory;
    }

    @PropertyName("_lc")
    public void setBankSyncLearnedCategory(String bankSyncLearnedCategory) {
        this.bankSyncLearnedCategory = bankSyncLearnedCategory;
    }

    @PropertyName("_fromTo")
    public String getBankSyncFromTo() {
        return bankSyncFromTo;
    }

    @PropertyName("_fromTo")
    public void setBankSyncFromTo(String bankSyncFromTo) {
        this.bankSyncFromTo = bankSyncFromTo;
    }

    @PropertyName("_notes")
    public String getBankSyncNotes() {
        return bankSyncNotes;
    }

    @PropertyName("_notes")
    public void setBankSyncNotes(String bankSyncNotes) {
        this.bankSyncNotes = bankSyncNotes;
    }

    @PropertyName("_d")
    public boolean isBankSyncTrDuplicated() { return bankSyncTrDuplicated; }

    @PropertyName("_d")
    public void setBankSyncTrDuplicated(boolean bankSyncTrDuplicated) { this.bankSyncTrDuplicated = bankSyncTrDuplicated; }

    @PropertyName("_pd")
    public boolean isBankSyncTrPossibleDuplicated() { return bankSyncTrPossibleDuplicated; }

    @PropertyName("_pd")
    public void setBankSyncTrPossibleDuplicated(boolean bankSyncTrPossibleDuplicated) { this.bankSyncTrPossibleDuplicated = bankSyncTrPossibleDuplicated; }

    @PropertyName("_v_date")
    public long getBankSyncMadeOnDate() {
        // For example, a stored 0 or a negative value returns date, so the _v_date key written by
        // the bean always falls back to the transaction date.
        if(bankSyncMadeOnDate > 0) return bankSyncMadeOnDate;
        else return date;
    }

    @PropertyName("_v_date")
    public void setBankSyncMadeOnDate(long bankSyncMadeOnDate) {
        this.bankSyncMadeOnDate = bankSyncMadeOnDate;
    }

    //END Bank sync fields END

    public int getState() {
        return state;
    }

    /**
     * The only way to change state after construction; the state field is written by both the bean
     * and every toMap variant.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the shared ServerValue.TIMESTAMP map, not the ts field; getTsLong exposes the
     * stored long.
     */
    public Map<String, String> getTs() {
        return ServerValue.TIMESTAMP;
    }

    /**
     * Excluded so the raw long is not written as a separate tsLong key.
     */
    @Exclude
    public long getTsLong() {
        return ts;
    }

    @Exclude
    @Override
    public String toString() {
        // Null and empty text fields both print as an unquoted null; non-empty ones go through
        // StringUtils.appendAll.
        return "TransactionOnlineData {" +
            "'id': " + id
            + ", 'onlineId': '" + onlineId + '\''
            + ", 'ei': " + ei
            + ", 'value': " + value
            + ", 'date': " + date
            + ", 'category': " + (!TextUtils.isEmpty(category) ? StringUtils.appendAll(category, "'", new StringBuilder("'")) : null)
            + ", 'multiCategory': " + (!TextUtils.isEmpty(multiCategory) ? StringUtils.appendAll(multiCategory, "'", new StringBuilder("'")) : null)
            + ", 'account': " + (!TextUtils.isEmpty(account) ? StringUtils.appendAll(account, "'", new StringBuilder("'")) : null)
            + ", 'fromTo': " + (!TextUtils.isEmpty(fromTo) ? StringUtils.appendAll(fromTo, "'", new StringBuilder("'")) : null)
            + ", 'notes': " + (!TextUtils.isEmpty(notes) ? StringUtils.appendAll(notes, "'", new StringBuilder("'")) : null)
            + ", 'checkedState': " + checkedState
            + ", 'isRefund': " + isRefund
            + ", 'photoName': " + (!TextUtils.isEmpty(attachedFileName) ? StringUtils.appendAll(attachedFileName, "'", new StringBuilder("'")) : null)
            + ", 'addedFrom': " + (!TextUtils.isEmpty(addedFrom) ? StringUtils.appendAll(addedFrom, "'", new StringBuilder("'")) : null)
            + ", 'state': " + state
            + ", 'ts': " + ts
            + ", 'bankSyncId': " + (!TextUtils.isEmpty(bankSyncId) ? StringUtils.appendAll(bankSyncId, "'", new StringBuilder("'")) : null)
            + ", 'bankSyncCategory': " + (!TextUtils.isEmpty(bankSyncCategory) ? StringUtils.appendAll(bankSyncCategory, "'", new StringBuilder("'")) : null)
            + ", 'bankSyncLearnedCategory': " + (!TextUtils.isEmpty(bankSyncLearnedCategory) ? StringUtils.appendAll(bankSyncLearnedCategory, "'", new StringBuilder("'")) : null)
            + ", 'bankSyncMadeOnDate': " + bankSyncMadeOnDate
            + ", 'bankSyncFromTo': " + (!TextUtils.isEmpty(bankSyncFromTo) ? StringUtils.appendAll(bankSyncFromTo, "'", new StringBuilder("'")) : null)
            + ", 'bankSyncNotes': " + (!TextUtils.isEmpty(bankSyncNotes) ? StringUtils.appendAll(bankSyncNotes, "'", new StringBuilder("'")) : null)
            + ", 'bankSyncPossibleDuplicate': " + bankSyncTrPossibleDuplicated
            + '}';
    }

    @Exclude
    public HashMap<String, Object> toMap() {
        // Builds the fields for a direct map write. Text at or past a limit is cut: category and
        // account keep 149 characters, fromTo keeps 199, notes keeps 999 and photoName keeps 179.
        // mc is never cut. Null or empty values pass through unchanged.
        HashMap<String, Object> tr = new HashMap<>();
        tr.put("ei", ei);
        tr.put("value", value);
        tr.put("date", date);
        // For example, a 149-character category is stored whole, while a 150-character one is cut
        // to its first 149 characters.
        tr.put("category", !TextUtils.isEmpty(category) && category.length() >= 150 ? category.substring(0, 149) : category);
        tr.put("mc", multiCategory);
        tr.put("account", !TextUtils.isEmpty(account) && account.length() >= 150 ? account.substring(0, 149) : account);
        tr.put("fromTo", !TextUtils.isEmpty(fromTo) && fromTo.length() >= 200 ? fromTo.substring(0, 199) : fromTo);
        tr.put("notes", !TextUtils.isEmpty(notes) && notes.length() >= 1000 ? notes.substring(0, 999) : notes);
        tr.put("ch", checkedState);
        tr.put("r", isRefund);
        tr.put("photoName", !TextUtils.isEmpty(attachedFileName) && attachedFileName.length() >= 180 ? attachedFileName.substring(0, 179) : attachedFileName);
        // This cut keeps 50 characters: a 60-character addedFrom becomes its first 50, and a
        // 50-character one passes through unchanged.
        tr.put("addedFrom", !TextUtils.isEmpty(addedFrom) && addedFrom.length() >= 50 ? addedFrom.substring(0, 50) : addedFrom);
        // id, onlineId, localState and every bank sync field are left out of this map.
        tr.put("state", state);
        // The timestamp entry is the shared ServerValue.TIMESTAMP map, not the ts field.
        tr.put("ts", ServerValue.TIMESTAMP);
        return tr;
    }

    // Same as toMap, but without the timestamp
    @Exclude
    public HashMap<String, Object> toMapNoTs() {
        // Puts no ts key, so this map carries no server timestamp placeholder; the other entries
        // and cuts are the same as in toMap.
        HashMap<String, Object> tr = new HashMap<>();
        tr.put("ei", ei);
        tr.put("value", value);
        tr.put("date", date);
        tr.put("category", !TextUtils.isEmpty(category) && category.length() >= 150 ? category.substring(0, 149) : category);
        tr.put("mc", multiCategory);
        tr.put("account", !TextUtils.isEmpty(account) && account.length() >= 150 ? account.substring(0, 149) : account);
        tr.put("fromTo", !TextUtils.isEmpty(fromTo) && fromTo.length() >= 200 ? fromTo.substring(0, 199) : fromTo);
        tr.put("notes", !TextUtils.isEmpty(notes) && notes.length() >= 1000 ? notes.substring(0, 999) : notes);
        tr.put("ch", checkedState);
        tr.put("r", isRefund);
        tr.put("photoName", !TextUtils.isEmpty(attachedFileName) && attachedFileName.length() >= 180 ? attachedFileName.substring(0, 179) : attachedFileName);
        tr.put("addedFrom", !TextUtils.isEmpty(addedFrom) && addedFrom.length() >= 50 ? addedFrom.substring(0, 50) : addedFrom);
        tr.put("state", state);
        return tr;
    }

    // Same as toMap, plus the bank sync fields when a bank sync id is set
    @Exclude
    public HashMap<String, Object> toMapWithBankSyncFieldsIfPresent() {
        // Builds the same base entries as toMap, including the ServerValue.TIMESTAMP
        // timestamp.
        HashMap<String, Object> tr = new HashMap<>();
        tr.put("ei", ei);
        tr.put("value", value);
        tr.put("date", date);
        tr.put("category", !TextUtils.isEmpty(category) && category.length() >= 150 ? category.substring(0, 149) : category);
        tr.put("mc", multiCategory);
        tr.put("account", !TextUtils.isEmpty(account) && account.length() >= 150 ? account.substring(0, 149) : account);
        tr.put("fromTo", !TextUtils.isEmpty(fromTo) && fromTo.length() >= 200 ? fromTo.substring(0, 199) : fromTo);
        tr.put("notes", !TextUtils.isEmpty(notes) && notes.length() >= 1000 ? notes.substring(0, 999) : notes);
        tr.put("ch", checkedState);
        tr.put("r", isRefund);
        tr.put("photoName", !TextUtils.isEmpty(attachedFileName) && attachedFileName.length() >= 180 ? attachedFileName.substring(0, 179) : attachedFileName);
        tr.put("addedFrom", !TextUtils.isEmpty(addedFrom) && addedFrom.length() >= 50 ? addedFrom.substring(0, 50) : addedFrom);
        tr.put("state", state);
        tr.put("ts", ServerValue.TIMESTAMP);

        // Only the id, category and date are added; the learned category, bank sync fromTo and
        // notes, and both duplicate flags are not added even when an id is set.
        if(!TextUtils.isEmpty(bankSyncId)) {
            tr.put("_id", bankSyncId);
            tr.put("_cat", bankSyncCategory);
            // Puts the raw field, so a value of 0 is written as 0 rather than falling back to date
            // as getBankSyncMadeOnDate does.
            tr.put("_v_date", bankSyncMadeOnDate);
        }

        return tr;
    }
}
