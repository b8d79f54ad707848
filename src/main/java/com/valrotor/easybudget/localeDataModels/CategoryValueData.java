/*
 * Holds a category's name, a numeric value and its icon as both an int id and a name; all four are
 * set at construction and only read afterwards.
 */
package com.valrotor.easybudget.localeDataModels;

public class CategoryValueData {

    private String name;
    private double value;
    private int iconId;
    private String iconName;

    public CategoryValueData(String name, double value, int iconId, String iconName) {
        this.name = name;
        this.value = value;
        this.iconId = iconId;
        this.iconName = iconName;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconName() {
        return iconName;
    }
}
