/*
 * Holds one bank connection as Gson reads it from JSON or as stored locally. Only status and
 * relatedAccounts can change after construction. Times are in ms, and the other files compare them
 * with System.currentTimeMillis.
 */
package com.valrotor.easybudget.userAndSync.bankSync;

import com.google.gson.annotations.SerializedName;

public class ConnectionData {
    /**
     * Outcome of the most recent attempt on the connection; the list adapter treats a non-empty
     * errorCode as a failure.
     */
    public static class LastAttempt {
        public final boolean retryable;
        public final boolean expired;
        public final String errorCode;

        /**
         * Gson reads either fail_message or failMessage and writes fail_message.
         */
        @SerializedName(value = "fail_message", alternate = { "failMessage" })
        private String failMessage;

        public LastAttempt(boolean retryable, boolean expired, String errorCode, String failMessage) {
            this.retryable = retryable;
            this.expired = expired;
            this.errorCode = errorCode;
            this.failMessage = failMessage;
        }

        public final String getFailMessage() {
            return failMessage;
        }
    }

    private String id;
    private String providerCode;
    private String providerName;
    private String countryCode;
    private String status;
    private long createdAtMs;
    /**
     * In refreshConnection, 0 means the cached row is never reused, and a negative value allows
     * reuse only when the last check is over 20 s old.
     */
    private long updatedAtMs;
    /**
     * Written locally by refreshConnection before each online read; it doubles as a 10-second
     * throttle.
     */
    private long lastOnlineCheckMs;
    private LastAttempt lastAttempt;
    /**
     * Not set by the constructor, so it stays null until setRelatedAccounts; the adapter shows it
     * as the row's account list.
     */
    private String relatedAccounts;

    public ConnectionData(String id, String providerCode, String providerName,
                          String countryCode, String status, long createdAtMs,
                          long updatedAtMs, long lastOnlineCheckMs,
                          LastAttempt lastAttempt) {
        this.id = id;
        this.providerCode = providerCode;
        this.providerName = providerName;
        this.countryCode = countryCode;
        this.status = status;
        this.createdAtMs = createdAtMs;
        this.updatedAtMs = updatedAtMs;
        this.lastOnlineCheckMs = lastOnlineCheckMs;
        this.lastAttempt = lastAttempt;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getCreatedAtMs() {
        return createdAtMs;
    }

    public String getId() {
        return id;
    }

    public LastAttempt getLastAttempt() {
        return lastAttempt;
    }

    public long getLastOnlineCheckMs() {
        return lastOnlineCheckMs;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getRelatedAccounts() {
        return relatedAccounts;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdatedAtMs() {
        return updatedAtMs;
    }

    public void setRelatedAccounts(String relatedAccounts) {
        this.relatedAccounts = relatedAccounts;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
