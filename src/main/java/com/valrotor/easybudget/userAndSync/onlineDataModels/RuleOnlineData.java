/*
 * Holds one rule as a Firebase Realtime Database bean, where the public getters and setters decide
 * the stored keys. @PropertyName shortens most keys to one letter, and @Exclude keeps the getters
 * for the local id, the online id and the raw ts out of what is written. getTs writes the server
 * timestamp placeholder, while the stored ts long is read only through getTsLong.
 */
package com.valrotor.easybudget.userAndSync.onlineDataModels;

import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.PropertyName;

public class RuleOnlineData {
    private int id;
    private String onlineId;

    private String name;
    private String keywords;
    private String category;
    private int applyTo;
    private int position;

    private int state;
    private long ts;

    /**
     * No-argument constructor, which the Firebase mapper needs in order to create instances when
     * reading data.
     */
    public RuleOnlineData() {}

    /**
     * Builds a rule for upload with state 0; ts keeps its default 0.
     */
    public RuleOnlineData(int id, String onlineId, String name, String keywords,
                          String category, int applyTo,
                          int position) {

        this.id = id;
        this.onlineId = onlineId;
        this.name = name;
        this.keywords = keywords;
        this.applyTo = applyTo;
        this.category = category;
        this.position = position;

        state = 0;
    }

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public String getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    /**
     * Getter and setter must carry the same key, here n, or reads and writes would use different
     * keys.
     */
    @PropertyName("n")
    public String getName() {
        return name;
    }

    @PropertyName("n")
    public void setName(String name) {
        this.name = name;
    }

    @PropertyName("k")
    public String getKeywords() {
        return keywords;
    }

    @PropertyName("k")
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @PropertyName("c")
    public String getCategory() {
        return category;
    }

    @PropertyName("c")
    public void setCategory(String category) {
        this.category = category;
    }


    @PropertyName("t")
    public int getApplyTo() {
        return applyTo;
    }

    @PropertyName("t")
    public void setApplyTo(int applyTo) {
        this.applyTo = applyTo;
    }

    @PropertyName("p")
    public int getPosition() {
        return position;
    }

    @PropertyName("p")
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Has no annotation, so it is written under the key state; there is no setter.
     */
    public int getState() {
        return state;
    }

    /**
     * Returns the shared ServerValue.TIMESTAMP map, not the ts field; the stored long is read
     * only through getTsLong.
     */
    public Map<String, String> getTs() {
        return ServerValue.TIMESTAMP;
    }

    /**
     * Excluded so the raw long is not written as an extra tsLong key next to ts.
     */
    @Exclude
    public long getTsLong() {
        return ts;
    }

    @Exclude
    @Override
    public String toString() {
        return "RuleOnlineData {" +
            "'id': " + id
            + ", 'onlineId': '" + onlineId + '\''
            + ", 'name': '" + name + '\''
            + ", 'keyword': '" + keywords + '\''
            + ", 'category': '" + category + '\''
            + ", 'applyTo': " + applyTo
            + ", 'position': " + position
            + ", 'state': " + state
            + ", 'ts': " + ts
            + '}';
    }
}
