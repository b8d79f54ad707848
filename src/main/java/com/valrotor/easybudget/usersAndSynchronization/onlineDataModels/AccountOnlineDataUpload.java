/*
 * Builds an account record for writing. The constructor copies each argument into the inherited
 * fields, forces state to 0 and clears all five device flags. It then sets only the flag matching
 * currentDevice and adds a server timestamp under ts.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

import com.google.firebase.database.ServerValue;

import java.util.Map;

public class AccountOnlineDataUpload extends AccountOnlineData {
    /**
     * Holds Firebase's ServerValue.TIMESTAMP placeholder, which the database replaces with its own
     * clock time in milliseconds when the record is stored. Because getTs exposes it, it is
     * written under the key ts.
     */
    private Map<String, String> ts;

    public AccountOnlineDataUpload(String id, String name, int currentDevice, double value, double initialFunds, long creationDate, double exchangeRate,
                                   String isoCurrency, int position, String notes, int visibility){

        super.id = id;
        super.name = name;
        super.value = value;
        super.initialFunds = initialFunds;
        super.creationDate = creationDate;
        super.exchangeRate = exchangeRate;
        super.isoCurrency = isoCurrency;
        super.position = position;
        super.notes = notes;
        super.visibility = visibility;
        this.ts = ServerValue.TIMESTAMP;
        // Every record built here starts at state 0; no argument can change it.
        super.state = 0;
        super.device1 = false;
        super.device2 = false;
        super.device3 = false;
        super.device4 = false;
        super.device5 = false;


        // With currentDevice 3, only device3 becomes true. A value outside 1 to 5 matches no case
        // and leaves all five flags false.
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
