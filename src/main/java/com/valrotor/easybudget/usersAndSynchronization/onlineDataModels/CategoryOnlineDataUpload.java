/*
 * Builds a category record for writing. The constructor copies the arguments into the inherited
 * fields, sets state to 0 and stores the server timestamp placeholder in ts. It then clears all
 * device flags and turns on the one matching currentDevice, if that is 1 to 5.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

import com.google.firebase.database.ServerValue;

import java.util.Map;

public class CategoryOnlineDataUpload extends CategoryOnlineData {
    /**
     * Holds ServerValue.TIMESTAMP, which Firebase replaces with server time in milliseconds when
     * the record is saved.
     */
    private Map<String, String> ts;

    public CategoryOnlineDataUpload( String id, int currentDevice, String name, int ei, String iconName, int iconId, int position ){

        super.id = id;
        super.name = name;
        super.ei = ei;
        super.iconName = iconName;
        super.iconId = iconId;
        super.position = position;
        this.ts = ServerValue.TIMESTAMP;
        super.state = 0;
        super.device1 = false;
        super.device2 = false;
        super.device3 = false;
        super.device4 = false;
        super.device5 = false;


        // For currentDevice 2, only device2 ends true. Out-of-range values leave all flags false.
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
