/*
 * Builds a credit card record for writing. The constructor copies all card arguments into the
 * inherited fields, sets state to 0 and adds the server-time placeholder ts. It then resets the
 * five device flags and raises only the one for currentDevice. lastPaymentDate and creationDate
 * come from the caller; only ts is assigned by the server.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

import com.google.firebase.database.ServerValue;

import java.util.Map;

public class CreditCardOnlineDataUpload extends CreditCardOnlineData {
    /**
     * Holds ServerValue.TIMESTAMP; Firebase writes the server's millisecond clock in its place,
     * under the key ts via getTs.
     */
    private Map<String, String> ts;

    public CreditCardOnlineDataUpload( String id, String name, int currentDevice, double limit, double interestRate, String associatedAccount,
                               long creationDate, int startingDay, int paymentDay, long lastPaymentDate, String isoCurrency, double exchangeRate, String notes, int position ){

        super.id = id;
        super.name = name;
        super.limit = limit;
        super.interestRate = interestRate;
        super.associatedAccount = associatedAccount;
        super.creationDate = creationDate;
        super.startingDay = startingDay;
        super.paymentDay = paymentDay;
        super.lastPaymentDate = lastPaymentDate;
        super.isoCurrency = isoCurrency;
        super.exchangeRate = exchangeRate;
        super.notes = notes;
        super.position = position;
        this.ts = ServerValue.TIMESTAMP;
        // Fixed at 0 for every record built here.
        super.state = 0;
        super.device1 = false;
        super.device2 = false;
        super.device3 = false;
        super.device4 = false;
        super.device5 = false;


        // currentDevice 5 sets only device5. Any value other than 1 to 5 leaves all five false.
        switch (currentDevice) {
            case 1:
                super.device1 = true;
                break;
            case 2:
                super.device2 = true;
                break;
            case 3:
                super.device3 = true;
                break;
            case 4:
                super.device4 = true;
                break;
            case 5:
                super.device5 = true;
                break;
        }
    }

    public Map<String, String> getTs() {
        return ts;
    }
}
