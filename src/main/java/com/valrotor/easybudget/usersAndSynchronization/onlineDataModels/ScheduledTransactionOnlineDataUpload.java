/*
 * Builds a scheduled transaction record for writing. The constructor copies each argument into the
 * inherited fields, sets state to 0 and stores the server timestamp placeholder in ts. It then
 * clears the five device flags before setting the one chosen by currentDevice. nextDate comes from
 * the caller; only ts is set by the server.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

import com.google.firebase.database.ServerValue;

import java.util.Map;

public class ScheduledTransactionOnlineDataUpload extends ScheduledTransactionOnlineData {
    /**
     * Holds ServerValue.TIMESTAMP, replaced by Firebase with server time in milliseconds and
     * exposed as ts through getTs.
     */
    private Map<String, String> ts;

    public ScheduledTransactionOnlineDataUpload( String id, int currentDevice, int ei, int repeatEvery, int period, int numberOfRepeat,
                                 long nextDate, double value, String category, String account, String fromTo, String notes, String photoName ){

        super.id = id;
        super.ei = ei;
        super.repeatEvery = repeatEvery;
        super.period = period;
        super.numberOfRepeat = numberOfRepeat;
        super.nextDate = nextDate;
        super.value = value;
        super.category = category;
        super.account = account;
        super.fromTo = fromTo;
        super.notes = notes;
        super.photoName = photoName;
        this.ts = ServerValue.TIMESTAMP;
        // Every record built here carries state 0.
        super.state = 0;
        super.device1 = false;
        super.device2 = false;
        super.device3 = false;
        super.device4 = false;
        super.device5 = false;


        // currentDevice 4 sets only device4. A value outside 1 to 5 leaves every flag false.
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
