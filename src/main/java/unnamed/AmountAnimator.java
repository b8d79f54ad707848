/*
 * Totals account balances (mode 0, from AccountsFragment) or credit card balances (mode 1, from
 * CreditCardsFragment) in call, converting each amount by its exchange rate, then posts eleven
 * rising values to the UI thread as a count-up. call stores startTime just before the count-up.
 * updateAmount reads startTime to write the final text and nudge the shared
 * "total_animation_sleep_time" preference, so updateAmount assumes call has already run. The mode
 * field picks the branch in both methods and fixes which fragment type host is cast to.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class AmountAnimator implements Callable {
    /**
     * 0 for the accounts total, 1 for the credit card amount due; any value other than 0 takes the
     * credit card branches.
     */
    public final int mode;
    public final Fragment host;
    public final String label;
    public final TextView amountView;
    /**
     * Zero until call sets it; an updateAmount before that sees an elapsed time far above 1100 ms
     * and always takes the largest decrease.
     */
    public long startTime;

    public AmountAnimator(AccountsFragment host) {
        this.mode = 0;
        this.host = host;
        // The accounts label gets a trailing colon; the credit card label uses the amount_due
        // string as it is.
        this.label = host.activity.getString(R.string.total) + ":";
        // May be null when the view is not in the layout; call then returns 0.0 without touching
        // the database.
        this.amountView = (TextView) host.rootView.findViewById(AccountsFragment.generatedViewId);
    }

    public AmountAnimator(CreditCardsFragment host) {
        this.mode = 1;
        this.host = host;
        this.label = host.host.getString(R.string.amount_due);
        this.amountView = (TextView) host.rootView.findViewById(CreditCardsFragment.viewId);
    }

    public final void updateAmount(double amount) {
        int adjust;
        // Mode 0 formats the amount as given, while mode 1 goes through displayValue, which shows
        // it negated.
        switch (this.mode) {
            case 0:
                AccountsFragment accountsFragment = (AccountsFragment) this.host;
                TextView amountView = this.amountView;
                if (amountView != null) {
                    if (amountView != null) {
                        AppCompatActivity activity = accountsFragment.activity;
                        String format = CurrencyFormatter.formatDefault(activity, amount);
                        amountView = this.amountView;
                        CurrencyFormatter.bindAmountText(activity, amountView, this.label, amount, format, false);
                    }

                    // Tune the stored per-step delay from how long the count-up animation took.
                    long elapsed = System.currentTimeMillis() - this.startTime;
                    // Effective mapping: over 1100 ms subtracts 6, over 1000 subtracts 4, over 900
                    // subtracts 2, 831 to 900 subtracts 1, 770 to 830 leaves it, and under 770
                    // adds 1; for example 950 ms turns a stored 50 into 48.
                    if (elapsed > 1100) {
                        adjust = -6;
                    } else if (elapsed > 1000) {
                        adjust = -4;
                    } else if (elapsed > 900) {
                        adjust = -2;
                    } else if (elapsed <= 830) {
                        if (elapsed < 770) {
                            adjust = 1;
                        } else if (elapsed < 700) {
                            adjust = 2;
                        } else if (elapsed < 600) {
                            adjust = 4;
                        } else if (elapsed < 500) {
                            adjust = 6;
                        } else {
                            adjust = 0;
                        }
                    } else {
                        adjust = -1;
                    }

                    AppCompatActivity activity = accountsFragment.activity;
                    // The current value is read through AppUtils2.getPrefs while the editor comes
                    // from AppContext.appPrefs; the adjustment accumulates across runs only when
                    // both resolve to the same preferences.
                    SharedPreferences prefs = AppUtils2.getPrefs(activity);
                    SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(accountsFragment.activity).edit();
                    // The default 50 applies when the key was never written, so the first run
                    // stores 50 plus the adjustment; nothing bounds the result, and call skips the
                    // count-up once it reaches 1 or less.
                    editor.putInt("total_animation_sleep_time", prefs.getInt("total_animation_sleep_time", 50) + adjust);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();
                    return;
                }
                return;

            default:
                // Shows the negated amount with the amount-due label; the timing rules below match
                // mode 0.
                displayValue(amount);
                // Unlike mode 0, this branch tunes the delay even when amountView is null, because
                // displayValue only skips the text.
                long elapsed = System.currentTimeMillis() - this.startTime;
                CreditCardsFragment ccFragment = (CreditCardsFragment) this.host;

                if (elapsed > 1100) {
                    adjust = -6;
                } else if (elapsed > 1000) {
                    adjust = -4;
                } else if (elapsed > 900) {
                    adjust = -2;
                } else if (elapsed <= 830) {
                    if (elapsed < 770) {
                        adjust = 1;
                    } else if (elapsed < 700) {
                        adjust = 2;
                    } else if (elapsed < 600) {
                        adjust = 4;
                    } else if (elapsed < 500) {
                        adjust = 6;
                    } else {
                        adjust = 0;
                    }
                } else {
                    adjust = -1;
                }

                AppCompatActivity activity = ccFragment.host;
                SharedPreferences prefs = AppUtils2.getPrefs(activity);
                SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(ccFragment.host).edit();
                editor.putInt("total_animation_sleep_time", prefs.getInt("total_animation_sleep_time", 50) + adjust);
                editor.apply();
                return;
        }
    }

    @Override
    public final Object call() {
        int i;
        switch (this.mode) {
            case 0: {
                AccountsFragment accountsFragment = (AccountsFragment) this.host;
                TextView amountView = this.amountView;
                if (amountView == null) {
                    return 0.0;
                }
                // The database is closed before summing, so the loop works only on the in-memory
                // list.
                BudgetDatabase db = new BudgetDatabase(accountsFragment.activity);
                db.openWritableDatabase();
                ArrayList<AccountData> accounts = db.getAccounts(true, true);
                db.close();

                double total = 0.0;
                for (AccountData account : accounts) {
                    // Only accounts with useAccount above zero count toward the total.
                    if (account.useAccount > 0) {
                        // A rate of 1, zero or below means no conversion; otherwise the value is
                        // divided, so 100 at rate 4 adds 25.
                        if (!(account.getExchangeRate() <= 0) && account.getExchangeRate() != 1) {
                            total += account.value / account.getExchangeRate();
                        } else {
                            total += account.value;
                        }
                    }
                }

                // With i running 0 to 10 the posted values are 0, step, up to 10*step, so the last
                // equals the total up to floating-point rounding; a total of 250 posts 0, 25, 50,
                // up to 250.
                double step = total / 10.0;
                this.startTime = System.currentTimeMillis();

                AppCompatActivity activity = accountsFragment.activity;
                // Per-step delay tuned by updateAmount; the default 50 ms gives about 550 ms of
                // sleeping across the 11 posts.
                int sleepTime = AppUtils2.getPrefs(activity).getInt("total_animation_sleep_time", 50);
                // A stored delay of 1 or less disables the count-up entirely; the total is still
                // returned.
                if (sleepTime > 1) {
                    for (i = 0; i < 11; i++) {
                        accountsFragment.activity.runOnUiThread(new DeferredTextUpdate(this, i * step, 0));
                        try {
                            // Sleeping blocks the calling thread, so call belongs on a background
                            // thread; on the UI thread it would freeze the screen for the whole
                            // count-up.
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
                return total;
            }

            default: {
                CreditCardsFragment ccFragment = (CreditCardsFragment) this.host;
                TextView ccView = this.amountView;
                if (ccView == null) {
                    return 0.0;
                }

                Context appContext = ccFragment.host.getApplicationContext();
                SQLiteDatabase database;
                // Trial mode opens a fixed database file; otherwise the file name comes from
                // AppContext.appPrefs for the hosting activity.
                if (AppContext.isTrialMode) {
                    database = new BudgetDbHelper(appContext, "fast_budget_trial_database.db").getWritableDatabase();
                } else {
                    AppUserContext credentialsHolder = AppContext.appPrefs;
                    Context credentialsSource = ccFragment.host;
                    String dbName = credentialsHolder.getDatabaseName(credentialsSource);
                    database = new BudgetDbHelper(appContext, dbName).getWritableDatabase();
                }

                String sortOrder = "position ASC";
                // Cards come back in stored position order; the order does not affect the sum.
                ArrayList<CreditCard> creditCards = BudgetDatabase.readCreditCards(database.query("credit_cards", null, null, null, null, null, sortOrder));
                // Closed right after reading so the connection is not held through the count-up
                // sleeps.
                if (database != null && database.isOpen()) {
                    database.close();
                }

                double total = 0.0;
                for (CreditCard ccItem : creditCards) {
                    // Same conversion as for accounts, but every card counts; there is no
                    // useAccount-style filter.
                    if (!(ccItem.exchangeRate <= 0) && ccItem.exchangeRate != 1) {
                        total += ccItem.value / ccItem.exchangeRate;
                    } else {
                        total += ccItem.value;
                    }
                }

                double step = total / 10.0;
                this.startTime = System.currentTimeMillis();

                AppCompatActivity activity = ccFragment.host;
                int sleepTime = AppUtils2.getPrefs(activity).getInt("total_animation_sleep_time", 50);
                if (sleepTime > 1) {
                    for (i = 0; i < 11; i++) {
                        // Posts with flag 2 instead of the 0 used for accounts.
                        ccFragment.host.runOnUiThread(new DeferredTextUpdate(this, i * step, 2));
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
                return total;
            }
        }
    }

    public void displayValue(double amount) {
        double value = 0.0;
        // Amounts within 0.0001 of zero become 0.0 instead of being negated, so they never show as
        // -0.0; 25.5 shows as -25.5, 0.00005 as 0.0.
        if (amount < -0.0001 || amount > 0.0001) {
            value = -amount;
        }
        if (this.amountView == null) return;

        // Casts host to CreditCardsFragment, so only mode 1 may call this.
        AppCompatActivity activity = ((CreditCardsFragment) this.host).host;
        String formatted = CurrencyFormatter.formatDefault(activity, value);
        TextView amountView = this.amountView;
        CurrencyFormatter.bindAmountText(activity, amountView, this.label, value, formatted, true);
    }
}
