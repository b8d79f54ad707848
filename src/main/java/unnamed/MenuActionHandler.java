/*
 * One callback object serving several roles: account-switch sign-in result, plan status result,
 * month picker date and debt amount menu click. host and context hold untyped objects that each
 * callback casts to its own pair of types, and index is passed through to the follow-up call, so a
 * handler must be built with the pair its callback expects or the cast fails.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import android.os.SystemClock;
import android.view.MenuItem;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserSettingsFragment;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.util.Calendar;

public final class MenuActionHandler implements com.whiteelephant.monthpicker.MonthPickerDialog.OnDateSetListener, IntResultCallback, SignInResultCallback {

    public final Object context;

    public final Object host;
    public final int index;

    @Override
    public void onSignInResult(boolean success) {
        // Expects the first constructor's pair: an AccountSpinnerListener and the AlertDialog it
        // showed.
        AccountSpinnerListener listener = (AccountSpinnerListener)this.host;
        AlertDialog dialog = (AlertDialog)this.context;
        // The chosen index is stored as the previous selection whether sign-in succeeded or not.
        listener.previousSelection = this.index;
        MainActivity activity = listener.activity;
        activity.updateNavigationHeader(activity.navigationHeader);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        if (success) {
            Analytics.logEvent(activity, "logged_user_swap");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.user_authentication);
            builder.setMessage(R.string.error);
            builder.setPositiveButton(R.string.ok, new ClickListener(18));
            builder.show();
        }

        // The current section is reloaded only off the first section and when the back stack has
        // entries.
        if (MainActivity.selectedSection != 0 && activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            activity.refreshSection(true);
        }

        // Runs on both success and failure, after the dialog and header updates.
        activity.onValueChanged(0, null, 1);
    }

    /**
     * Argument order here differs from the other constructor: listener, index, dialog.
     */
    public MenuActionHandler(AccountSpinnerListener listener, int index, AlertDialog dialog) {
        this.host = listener;
        this.index = index;
        this.context = dialog;
    }

    public MenuActionHandler(int index, Object host, Object context) {
        this.host = host;
        this.context = context;
        this.index = index;
    }

    @Override
    public void onResult(int value) {
        UserSettingsFragment fragment = (UserSettingsFragment)this.host;
        AppFlags flags = (AppFlags)this.context;
        // fragment and index are wrapped in a PlanCallback handed to checkStatus with true.
        flags.checkStatus(true, new PlanCallback(fragment, this.index));
    }

    /* Left out: appcompat/Material theme-overlay internal (the served library does this itself); no app path reaches it.
    @Override
    public Object execute() {
        ThemeHost themeHost = (ThemeHost)this.host;
        ThemeOption option = (ThemeOption)this.context;
        StyleAttributes attributes = (StyleAttributes)themeHost.delegate;
        // The callee receives index shifted by one, so index 0 is passed as 1.
        attributes.applyOption(option, this.index + 1, false);
        return null;
    }
    */

    @Override
    public void onDateSet(int month, int year) {
        ChartsTimeFragment fragment = (ChartsTimeFragment)this.host;
        Calendar calendar = (Calendar)this.context;
        // 1 and 2 equal Calendar.YEAR and Calendar.MONTH, each passed beside its value.
        long millis = TextFormatter.setAndGetMillis(calendar, 1, year, 2, month);
        fragment.setDateRange(this.index, millis);
    }

    public void onMenuItemClick(MenuItem item) {
        DebtsFragment.DebtNewFragment fragment = (DebtsFragment.DebtNewFragment)this.host;
        CurrencyFormattedEditText editText = (CurrencyFormattedEditText)this.context;
        // Ignore clicks that follow each other too quickly
        if (SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime < 400L) {
            return;
        }

        // lastClickTime is static on DebtsFragment, so this delay applies across all handlers and
        // is set before any work starts.
        DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
        DebtsFragment.DebtNewFragment.hideKeyboards(fragment.hostActivity, fragment.rootView);
        // The current field value is saved on the fragment before the calculator or converter
        // opens with it.
        fragment.repaidAmount = editText.getValue();
        String currency = AppContext.getCurrency(fragment.hostActivity, fragment.account);
        // Order 0 opens the calculator, passing whether debtType is 0; any other order opens the
        // currency converter.
        if (item.getOrder() == 0) {
            CalculatorFragment.show(fragment.hostActivity, 11, fragment.repaidAmount, fragment.debtType == 0, currency, this.index);
        } else {
            CurrencyConverterFragment.show(fragment.hostActivity, 11, fragment.repaidAmount, currency, this.index);
        }

    }
}
