/*
 * Writes the five first-run tutorial flags in one batched preference edit, each set to the inverse
 * of showAgain.
 */
package unnamed;

import android.content.Context;

import com.valrotor.easybudget.AppContext;

/** Settings › quick start guide: applyFlag(ctx, true) has each screen's first-run tutorial shown again. */
public final class HelperFuncs {
    /**
     * Only static members, so no instance is ever made.
     */
    private HelperFuncs() {
    }

    public static void applyFlag(Context context, boolean showAgain) {
        // The keys are "shown" flags, so showAgain true writes false; apply() saves
        // asynchronously.
        AppContext.appPrefs.getSharedPreferences(context).edit()
                .putBoolean("overview_initial_tutorial_shown", !showAgain)
                .putBoolean("transactions_initial_tutorial_shown", !showAgain)
                .putBoolean("accounts_initial_tutorial_shown", !showAgain)
                .putBoolean("add_transaction_initial_tutorial_shown", !showAgain)
                .putBoolean("summary_initial_tutorial_shown", !showAgain)
                .apply();
    }
}
