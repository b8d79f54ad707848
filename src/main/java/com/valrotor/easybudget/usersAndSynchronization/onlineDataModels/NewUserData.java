/*
 * Describes a new user record for writing. The constructor copies the account details,
 * subscription data, device limit and purchase flags from its arguments. It sets numberDevices to
 * 0 and fills both date fields with Firebase's server-timestamp placeholder. Getters expose every
 * field, so each is written under a key named after its getter.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

import com.google.firebase.database.ServerValue;

import java.util.Map;

public class NewUserData {

    private String email;
    private String language;
    private String country;
    /**
     * Both map-typed dates hold ServerValue.TIMESTAMP, which the database replaces with server
     * time in milliseconds on write.
     */
    private Map<String, String> signUpDate;
    private boolean isProActive;
    private boolean subsActive;
    private String subsId;
    private String subsToken;
    private Map<String, String> subsExpireDate;
    private int maxDevices;
    private int numberDevices;
    private boolean isIPBundlePurchased;
    private String iconPacksPurchased;

    public NewUserData(){}

    /**
     * The parameter isProVersion is stored in isProActive, and emailAdress is stored in email.
     */
    public NewUserData(String emailAdress, String language, String country, boolean isProVersion,
                       boolean subsActive, String subsId, String subsToken, int maxDevices, boolean isIPBundlePurchased,
                       String iconPacksPurchased) {

        this.email = emailAdress;
        this.language = language;
        this.country = country;
        this.signUpDate = ServerValue.TIMESTAMP;
        this.isProActive = isProVersion;
        this.subsActive = subsActive;
        this.subsId = subsId;
        this.subsToken = subsToken;
        // subsExpireDate receives the same server-time placeholder as signUpDate, so both are
        // stored as the write time rather than any value from the arguments.
        this.subsExpireDate = ServerValue.TIMESTAMP;
        this.maxDevices = maxDevices;
        // Always starts at 0, regardless of maxDevices.
        this.numberDevices = 0;
        this.isIPBundlePurchased = isIPBundlePurchased;
        this.iconPacksPurchased = iconPacksPurchased;
    }

    public String getEmail() {
        return email;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public Map<String, String> getSignUpDate() {
        return signUpDate;
    }

    /**
     * Firebase's mapper derives keys from getter names, so this getter and getIsIPBundlePurchased
     * determine the stored key names for those flags.
     */
    public boolean getIsProActive() {
        return isProActive;
    }

    public boolean getSubsActive() {
        return subsActive;
    }

    public int getNumberDevices() {
        return numberDevices;
    }

    public String getSubsId() {
        return subsId;
    }

    public String getSubsToken() {
        return subsToken;
    }

    public Map<String, String> getSubsExpireDate() {
        return subsExpireDate;
    }

    public int getMaxDevices() {
        return maxDevices;
    }

    public boolean getIsIPBundlePurchased(){
        return isIPBundlePurchased;
    }

    public String getIconPacksPurchased(){
        return iconPacksPurchased;
    }
}
