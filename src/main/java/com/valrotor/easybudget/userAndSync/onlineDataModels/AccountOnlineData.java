/*
 * Holds one account in the shape used to write it to and read it from Firebase Realtime Database.
 * The no-argument constructor and the public getters and setters let the database mapper convert
 * the object. The full constructor builds one from local values. Getters marked @Exclude (id,
 * onlineId, getTsLong) stay out of the stored record, and @PropertyName stores some values under
 * other keys: isoCurrency, bs_id and bs_conn_id. toMap and toMapNoTs build the same record by hand
 * as key/value maps. The first asks the server to stamp ts; the second leaves the stored ts alone.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.google.firebase.database.ServerValue;
import unnamed.StringUtils;

public class AccountOnlineData {

    /**
     * Local numeric id. It is excluded from every stored form, so only onlineId links this object
     * to its database node.
     */
    private int id;
    private String onlineId;

    private String name;
    private double initialFunds;
    private long creationDate;
    private int visibility;
    private double exchangeRate;
    private int autoExRate;
    private String isoCurrencyAndSign;
    private int position;
    private String notes;
    private int state;
    /**
     * Numeric timestamp read through getTsLong. Writes never send it; getTs sends the server
     * placeholder instead. The full constructor leaves it at 0.
     */
    private long ts;
    private String bankSyncId;
    private String bankSyncConnectionId;

    /**
     * The database mapper needs this no-argument constructor to create instances when it reads
     * data.
     */
    public AccountOnlineData() {}

    public AccountOnlineData(int id, String onlineId, String name, double initialFunds,
                             long creationDate, double exchangeRate, int autoExRate,
                             String isoCurrencyAndSign, int position, String notes, int visibility,
                             String bankSyncId, String bankSyncConnectionId) {
        this.id = id;
        this.onlineId = onlineId;

        this.name = name;
        this.initialFunds = initialFunds;
        this.creationDate = creationDate;
        // A rate of zero or below becomes 1.0; for example, 0 or -2.5 is stored as 1.0.
        // setExchangeRate applies the same rule, so both paths keep the rate above zero.
        this.exchangeRate = exchangeRate > 0 ? exchangeRate : 1.0;
        this.autoExRate = autoExRate;
        this.isoCurrencyAndSign = isoCurrencyAndSign;
        this.position = position;
        this.notes = notes;
        this.visibility = visibility;
        this.bankSyncId = bankSyncId;
        this.bankSyncConnectionId = bankSyncConnectionId;

        // A newly built record always starts with state 0, and toMap and toMapNoTs send that
        // value.
        state = 0;
    }


    public int getAutoExRate() {
        return autoExRate;
    }

    @PropertyName("bs_conn_id")
    public String getBankSyncConnectionId() {
        return bankSyncConnectionId;
    }

    @PropertyName("bs_id")
    public String getBankSyncId() {
        // Both null and "" are returned as null. An empty bank-sync id is therefore written as a
        // missing value rather than an empty string.
        return !TextUtils.isEmpty(bankSyncId) ? bankSyncId : null;
    }

    public long getCreationDate() {
        // If creationDate is 0 or negative, the current device time is reported at each read, but
        // the field itself is not changed. toMap and toMapNoTs put the raw field instead.
        return creationDate > 0 ? creationDate : System.currentTimeMillis();
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    @Exclude
    public int getId() {
        return id;
    }

    public double getInitialFunds() {
        return initialFunds;
    }

    @PropertyName("isoCurrency")
    public String getIsoCurrencyAndSign() {
        return isoCurrencyAndSign;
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

    public int getPosition() {
        return position;
    }

    public int getState() {
        return state;
    }

    public Map<String, String> getTs() {
        // Returns Firebase's ServerValue.TIMESTAMP placeholder, so each object write stores the
        // server's time under "ts" rather than the ts field.
        return ServerValue.TIMESTAMP;
    }

    @Exclude
    public long getTsLong() {
        return ts;
    }

    public int getVisibility() {
        return visibility;
    }

    @PropertyName("bs_conn_id")
    public void setBankSyncConnectionId(String bankSyncConnectionId) {
        this.bankSyncConnectionId = bankSyncConnectionId;
    }

    @PropertyName("bs_id")
    public void setBankSyncId(String bankSyncId) {
        this.bankSyncId = bankSyncId;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate > 0 ? exchangeRate : 1.0;
    }

    public void setInitialFunds(double initialFunds) {
        this.initialFunds = initialFunds;
    }

    @PropertyName("isoCurrency")
    public void setIsoCurrencyAndSign(String isoCurrencyAndSign) {
        this.isoCurrencyAndSign = isoCurrencyAndSign;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The keys match the names the mapper uses (isoCurrency, bs_id, bs_conn_id), so a map write
     * and an object write give the same key layout. id and onlineId are left out, as in the
     * excluded getters.
     */
    @Exclude
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("name", name);
        result.put("isoCurrency", isoCurrencyAndSign);
        result.put("initialFunds", initialFunds);
        // Uses the raw creationDate, without the current-time substitution that getCreationDate
        // applies.
        result.put("creationDate", creationDate);
        result.put("visibility", visibility);
        result.put("exchangeRate", exchangeRate);
        result.put("autoExRate", autoExRate);
        result.put("position", position);
        result.put("notes", notes);
        result.put("state", state);
        result.put("ts", ServerValue.TIMESTAMP);
        // Uses the raw bankSyncId, so an empty string is sent as it is. getBankSyncId would turn
        // it into null.
        result.put("bs_id", bankSyncId);
        result.put("bs_conn_id", bankSyncConnectionId);

        return result;
    }

    @Exclude
    public HashMap<String, Object> toMapNoTs() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("name", name);
        result.put("isoCurrency", isoCurrencyAndSign);
        result.put("initialFunds", initialFunds);
        result.put("creationDate", creationDate);
        result.put("visibility", visibility);
        result.put("exchangeRate", exchangeRate);
        result.put("autoExRate", autoExRate);
        result.put("position", position);
        result.put("notes", notes);
        result.put("state", state);
        result.put("bs_id", bankSyncId);
        result.put("bs_conn_id", bankSyncConnectionId);

        return result;
    }

    @Exclude
    @Override
    public String toString() {
        // Includes id, onlineId and the numeric ts, which the stored record leaves out.
        StringBuilder builder = new StringBuilder("AccountOnlineData{'id': ").append(id)
                .append(", 'onlineId': '").append(onlineId)
                .append("', 'autoExRate': ").append(autoExRate)
                .append(", 'position': ").append(position)
                .append(", 'visibility': ").append(visibility)
                .append(", 'initialFunds': ").append(initialFunds)
                .append(", 'exchangeRate': ").append(exchangeRate)
                .append(", 'creationDate': ").append(creationDate)
                .append(", 'name': '").append(name)
                .append("', 'isoCurrency': '").append(isoCurrencyAndSign)
                .append("', 'notes': '").append(notes)
                .append("', 'state': ").append(state)
                .append(", 'ts': ").append(ts)
                .append(", 'bankSyncId': '").append(bankSyncId)
                .append("', 'bankSyncConnectionId': '");
        // StringUtils.appendAll is given the connection id, the closing "'}" text and the builder,
        // and its return value is the finished string.
        return StringUtils.appendAll(bankSyncConnectionId, "'}", builder);
    }

}
