/*
 * Builds a transaction template record for upload to the Firebase Realtime Database. It copies the
 * arguments into the inherited fields, sets state to 0, and marks only the device flag that
 * matches currentDevice. The ts field holds Firebase's server timestamp placeholder, exposed
 * through getTs for serialization.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

import com.google.firebase.database.ServerValue;

import java.util.Map;

public class TransactionTemplateOnlineDataUpload extends TransactionTemplateOnlineData {
    private Map<String, String> ts;         // Can't be null

    public TransactionTemplateOnlineDataUpload(String ev_id, int currentDevice, String name, int ei, double value, String category,
                                               String account, String from_to, String notes, int position) {
        this.id = ev_id;
        this.name = name;
        this.ei = ei;
        this.value = value;
        this.category = category;
        this.account = account;
        this.fromTo = from_to;
        this.notes = notes;
        this.position = position;
        // ServerValue.TIMESTAMP is a placeholder map that the database replaces with its own
        // server time when the record is written.
        this.ts = ServerValue.TIMESTAMP;
        this.state = 0;

        // All five flags are cleared first so that only the current device's flag ends up true.
        device1 = false;
        device2 = false;
        device3 = false;
        device4 = false;
        device5 = false;

        // Only values 1 to 5 set a flag; any other number leaves all five flags false.
        switch (currentDevice){
            case 1:
                device1 = true;
                break;
            case 2:
                device2 = true;
                break;
            case 3:
                device3 = true;
                break;
            case 4:
                device4 = true;
                break;
            case 5:
                device5 = true;
                break;
        }
    }

    public Map<String, String> getTs() {
        return ts;
    }
}
