/*
 * Decides whether the in-app promotion is offered in a given country by matching a three-letter
 * code against a fixed set.
 */
package com.valrotor.easybudget.earningAndTracking;

public class PromotionAvailability {
    // Countries where the in-app promotion is offered
    public static boolean isPromotionAvailableInCountry(String country) {
        // String switch matching is case-sensitive, so "usa" returns false. A null country throws
        // NullPointerException here. Any unlisted code falls to the default and returns false.
        switch (country) {
            case "USA":
            case "GBR":
            case "IRL":
            case "AUS":
            case "NZL":
            case "SGP":
            case "ITA":
            case "FRA":
            case "ESP":
            case "MEX":
            case "DEU":
            case "SWE":
            case "POL":
            case "RUS":
            case "UKR":
            case "IDN":
            case "CZE":
            case "GRE":
            case "TUR":
            case "JPN":
            case "CHN":
            case "TWN":
            case "ISR":
                return true;
            default:
                return false;
        }
    }
}
