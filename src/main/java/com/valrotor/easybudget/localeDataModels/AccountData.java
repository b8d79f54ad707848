/*
 * Holds one account's id, name, value, currency code and visibility flag; visibility is the only
 * field that can change after construction.
 */
package com.valrotor.easybudget.localeDataModels;

public class AccountData {

    private int id;
    private String name;
    private double value;
    private String isoCurrency;
    /**
     * A plain int set through setVisibility, with no limits on its values in this class.
     */
    private int visibility;

    public AccountData(int id, String name, double value, int visibility, String isoCurrency) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.visibility = visibility;
        this.isoCurrency = isoCurrency;
    }

    public int getId() {
        return id;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public double getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getIsoCurrency() {
        return isoCurrency;
    }
}
