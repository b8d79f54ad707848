/*
 * Builds a transaction record for writing. The constructor copies each argument into the inherited
 * fields, sets state to 0 and adds the server-time placeholder ts. It then clears all device flags
 * and raises only the one named by currentDevice.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

import com.google.firebase.database.ServerValue;

import java.util.Map;

public class TransactionOnlineDataUpload extends TransactionOnlineData {
    /**
     * Holds ServerValue.TIMESTAMP, which Firebase fills with the server's millisecond time on
     * write.
     */
    private Map<String, String> ts;

    public TransactionOnlineDataUpload( String id, int currentDevice, int ei, double value, String category, String account, long date, String fromTo, String notes, String photoName, double exchangeRate ){

        super.id = id;
        super.ei = ei;
        super.value = value;
        super.category = category;
        super.account = account;
        super.date = date;
        super.fromTo = fromTo;
        super.notes = notes;
        super.photoName = photoName;
        super.exchangeRate = exchangeRate;
        this.ts = ServerValue.TIMESTAMP;
        // state is always 0 for a new upload.
        super.state = 0;
        super.device1 = false;
        super.device2 = false;
        super.device3 = false;
        super.device4 = false;
        super.device5 = false;


        // currentDevice 1 sets device1 only. Any number outside 1 to 5 leaves all five flags
        // false.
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
