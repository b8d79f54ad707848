package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Small helpers for fragment arguments, preference editors, the budget database and messages.
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    /** Arguments holding firstKey = firstValue and secondKey = secondValue. */
    public static Bundle createBundle(String firstKey, int firstValue, int secondValue, String secondKey) {
        Bundle bundle = new Bundle();
        bundle.putInt(firstKey, firstValue);
        bundle.putInt(secondKey, secondValue);
        return bundle;
    }

    /** Arguments holding key = value. */
    public static Bundle createBundle(int value, String key) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /** The budget database of the active user, opened. The caller closes it. */
    public static BudgetDatabase openDatabase(Context context) {
        BudgetDatabase database = new BudgetDatabase(context);
        database.openWritableDatabase();
        return database;
    }

    /** An editor of the preferences file name. */
    public static SharedPreferences.Editor editPreferences(AppUserContext userContext, Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode).edit();
    }

    /** Appends the text of resId, then text, then the text of resId2 (release notes of MigrationHelper). */
    public static void appendResourceTextResource(Context context, int resId, StringBuilder builder, String text, int resId2) {
        builder.append(context.getString(resId)).append(text).append(context.getString(resId2));
    }

    /** Appends separator, the text of resId, then text. */
    public static void appendTextResourceText(StringBuilder builder, String separator, Context context, int resId, String text) {
        builder.append(separator).append(context.getString(resId)).append(text);
    }

    /** Appends the text of resId, then text, and returns the whole text. */
    public static String appendResourceTextAndBuild(Context context, int resId, StringBuilder builder, String text) {
        return builder.append(context.getString(resId)).append(text).toString();
    }

    /** Shows the text of resId in a snackbar on view, for a Snackbar duration. */
    public static void showMessage(Context context, int resId, View view, int duration) {
        Snackbar.make(view, context.getString(resId), duration).show();
    }
}
