/*
 * Holds one category in the Firebase Realtime Database shape. The full constructor copies local
 * values, and the public getters define the stored keys. The expense/income flag is stored as
 * "ei", and id, onlineId and the numeric ts are excluded. getTs sends the server timestamp
 * placeholder, and setOnlineId is the only setter.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.google.firebase.database.ServerValue;

public class CategoryOnlineData {

    private int id;
    private String onlineId;
    private String name;
    private String parentId;
    @PropertyName("ei")
    private int expenseIncome;
    private int position;
    private String iconName;
    private int state;
    private long ts;

    /**
     * The database mapper needs this no-argument constructor to create instances when it reads
     * data.
     */
    public CategoryOnlineData() {}

    public CategoryOnlineData(int id, String onlineId, String name, int expenseIncome, String parentId,
                              String iconName, int position) {

        this.id = id;
        this.onlineId = onlineId;
        this.expenseIncome = expenseIncome;
        this.name = name;
        this.parentId = parentId;
        this.iconName = iconName;
        this.position = position;

        // Each category built here starts with state 0.
        state = 0;
    }

    public int getEi() {
        return expenseIncome;
    }

    public String getIconName() {
        return iconName;
    }

    @Exclude
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Exclude
    public String getOnlineId() {
        return onlineId;
    }

    public String getParentId() {
        return parentId;
    }

    public int getPosition() {
        return position;
    }

    public int getState() {
        return state;
    }

    public Map<String, String> getTs() {
        // Each object write stores the server's time under "ts" rather than the local ts field.
        return ServerValue.TIMESTAMP;
    }

    @Exclude
    public long getTsLong() {
        return ts;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    @Exclude
    @Override
    public String toString() {
        return "CategoryOnlineData {'id': " + id + ", 'onlineId': '" + onlineId + "', 'ei': " + expenseIncome +
                ", 'position': " + position
                + ", 'name': '" + name + "', 'parentId': '" + parentId + "', 'iconName': '" + iconName +
                "', 'state': " + state + ", 'ts': " + ts + "}";
    }

}
