// Stand-in for MPAndroidChart (com.github.mikephil.charting): utils.Utils, only what the app calls.
package com.github.mikephil.charting.utils;

import android.content.Context;

public final class Utils {
    private static float density = 1f;

    private Utils() {
    }

    public static void init(Context context) {
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
    }

    public static float convertDpToPixel(float dp) {
        return dp * density;
    }
}
