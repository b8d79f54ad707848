/*
 * Builds a budget record for writing. The constructor copies each argument into the inherited
 * fields, fixes state at 0 and adds the server-time placeholder ts. It then clears all five device
 * flags and sets only the one chosen by currentDevice. The caller supplies id, so two uploads
 * built with the same id carry the same key value.
 */
package com.valrotor.easybudget.usersAndSynchronization.onlineDataModels;

import com.google.firebase.database.ServerValue;

import java.util.Map;

public class BudgetOnlineDataUpload extends BudgetOnlineData {
    /**
     * Holds ServerValue.TIMESTAMP, which Firebase turns into the server's millisecond time on
     * write. getTs exposes it under the key ts.
     */
    private Map<String, String> ts;

    public BudgetOnlineDataUpload( String id, int currentDevice, double maxValue, String name, String category, String iconName, int iconId, int period,
                               long dateFrom, long dateTo, int durationDays, int repeat, int stopDays, int position ){

        super.id = id;
        super.maxValue = maxValue;
        super.name = name;
        super.category = category;
        super.iconName = iconName;
        super.iconId = iconId;
        super.period = period;
        super.dateFrom = dateFrom;
        super.dateTo = dateTo;
        super.durationDays = durationDays;
        super.repeat = repeat;
        super.stopDays = stopDays;
        super.position = position;
        this.ts = ServerValue.TIMESTAMP;
        // state is always 0 here; no constructor argument reaches it.
        super.state = 0;
        super.device1 = false;
        super.device2 = false;
        super.device3 = false;
        super.device4 = false;
        super.device5 = false;


        // currentDevice 1 sets device1, and so on up to 5. Any other number, including 0, leaves
        // every flag false.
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
