// Stand-in for the Meta Audience Network SDK's AdSettings (the SDK is not served): plain, it keeps the data-processing choice.
package com.facebook.ads;

public final class AdSettings {
    private static String[] dataProcessingOptions = new String[0];

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options.clone();
    }
}
