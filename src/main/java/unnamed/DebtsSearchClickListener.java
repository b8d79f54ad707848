/*
 * Handles clicks on the debts search screen, with each instance bound to one fixed action code.
 * Codes 0 and 1 toggle date filters, 2 and 3 open date pickers, 4 goes back, and any other code
 * validates the form and saves it. Saving reads the type chips, order spinner, date checkbox and
 * from/to field from the fragment's rootView and writes them to shared preferences. It then pops
 * the fragment and notifies the host activity with code 9.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

public final class DebtsSearchClickListener implements View.OnClickListener {
  /**
   * Set at construction and never changed; values 0 to 4 select single actions and any other value
   * means save.
   */
  public final int action;
  public final DebtsFragment.DebtsSearchFragment fragment;

  public DebtsSearchClickListener(DebtsFragment.DebtsSearchFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0:
        // The clicked view must be a CheckBox, or the cast throws ClassCastException.
        fragment.setDateFilterEnabled(1, ((CheckBox) view).isChecked());
        break;
      case 1:
        fragment.setDateFilterEnabled(2, ((CheckBox) view).isChecked());
        break;
      case 2:
        fragment.openDatePicker(0);
        break;
      case 3:
        fragment.openDatePicker(1);
        break;
      case 4:
        fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        break;
      //Save the search filter
      default:
        //Ignore clicks that follow the previous one within 400 ms
        if (SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime < 400L) return;
        // The timestamp is static state in DebtsFragment, so the debounce covers every listener
        // that reads it, not just this one.
        DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();

        //Ordering of search
        int orderBySelectedPosition = ((Spinner) fragment.rootView.findViewById(R.id.spinner_debts_search_order_by)).getSelectedItemPosition();

        //Type of search
        int searchType;
        boolean isDebts = ((Chip) fragment.rootView.findViewById(R.id.chip_debts_search_type_debt)).isChecked();
        boolean isCredits = ((Chip) fragment.rootView.findViewById(R.id.chip_debts_search_type_credit)).isChecked();

        // Both chips give type 2, credits only gives 1, and debts only gives 0; with neither
        // checked nothing is saved.
        if (isDebts && isCredits) {
          searchType = 2;
        } else if (!isDebts) {
          if (isCredits) {
            searchType = 1;
          } else {
            Snackbar errorSnackbar = Snackbar.make(fragment.rootView, fragment.hostActivity.getString(R.string.error), Snackbar.LENGTH_LONG);
            errorSnackbar.setBackgroundTint(fragment.hostActivity.getColor(R.color.red_primary_color_300));
            errorSnackbar.setTextColor(fragment.hostActivity.getColor(R.color.black)).show();
            Chip debtsChip = fragment.rootView.findViewById(R.id.chip_debts_search_type_debt);
            Chip creditsChip = fragment.rootView.findViewById(R.id.chip_debts_search_type_credit);

            debtsChip.setTextColor(fragment.hostActivity.getColor(R.color.red_text_color));
            creditsChip.setTextColor(fragment.hostActivity.getColor(R.color.red_text_color));
            // Both chips are rechecked, so the form falls back to the both-types selection while
            // their red text marks the error.
            debtsChip.setChecked(true);
            creditsChip.setChecked(true);

            TypedValue typedValue = new TypedValue();
            // Resolves textColorPrimary in a context themed with fragment.themeColor;
            // typedValue.data holds the resolved colour handed to the runnable.
            ThemeHelper.createThemedContext(fragment.hostActivity, fragment.themeColor).getTheme().resolveAttribute(R.attr.textColorPrimary, typedValue, true);
            int textColorPrimary = typedValue.data;
            (new Handler(Looper.getMainLooper())).postDelayed(new ResetChipsRunnable(debtsChip, textColorPrimary, creditsChip, 3), 750L);

            return;
          }
        } else {
          searchType = 0;
        }

        //Save preferences
        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(fragment.hostActivity).edit();

        //Enabled filters
        boolean dateEnabled = ((CheckBox) fragment.rootView.findViewById(R.id.checkbox_debts_search_date_period)).isChecked();
        boolean fromToEnabled = ((CheckBox) fragment.rootView.findViewById(R.id.checkbox_debts_search_from_to)).isChecked();

        //Checking dates
        if (dateEnabled) {
          // fromDate and toDate are epoch milliseconds, and equal dates are accepted. Returning
          // here drops the editor without apply(), so no preference from this click is saved.
          if (fragment.fromDate > fragment.toDate) {
            Snackbar errorSnackbar = Snackbar.make(fragment.rootView, fragment.hostActivity.getString(R.string.date_from_greater_than_date_to), Snackbar.LENGTH_LONG);
            errorSnackbar.setBackgroundTint(fragment.hostActivity.getColor(R.color.red_primary_color_300));
            errorSnackbar.setTextColor(fragment.hostActivity.getColor(R.color.black)).show();

            return;
          }

          int currentDay;
          Calendar calendar = Calendar.getInstance();
          // A start on day 1 sets the flag, a start on today's day of month clears it, and any
          // other day leaves it unchanged.
          currentDay = calendar.get(Calendar.DAY_OF_MONTH);

          // Only the day of month of fromDate is compared, so its month and year play no part.
          calendar.setTimeInMillis(fragment.fromDate);

          if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
            editor.putBoolean("pref_date_range_start_from_day_1", true);
          } else if (calendar.get(Calendar.DAY_OF_MONTH) == currentDay) {
            editor.putBoolean("pref_date_range_start_from_day_1", false);
          }
        }

        //Value from, to
        String fromToValue = null;
        if (fromToEnabled) {
          fromToValue = ((EditText) fragment.rootView.findViewById(R.id.autocompletetextview_debts_search_from_to)).getText().toString();
          // An empty field sets an inline error on its TextInputLayout and aborts, again before
          // apply().
          if (TextUtils.isEmpty(fromToValue)) {
            ((TextInputLayout) fragment.rootView.findViewById(R.id.textinputlayout_debts_search_from_to)).setError(fragment.hostActivity.getString(R.string.error_field_required));
            return;
          }
        }

        editor.putInt("pref_debts_search_type", searchType);
        editor.putInt("pref_debts_search_order_by", orderBySelectedPosition);
        // Disabled filters are stored as 0 dates and a null string, so values from an earlier
        // search are overwritten.
        editor.putLong("pref_debts_search_period_date_from", dateEnabled ? fragment.fromDate : 0);
        editor.putLong("pref_debts_search_period_date_to", dateEnabled ? fragment.toDate : 0);
        editor.putString("pref_debts_search_from_to", fromToEnabled ? fromToValue : null);
        // A search matching the defaults (both types, order position 0 or none, no date or from/to
        // filter) stores 0 as the search time. Anything else stores the current time; for example,
        // type 2 with position 1 stores the current time.
        if (searchType == 2 && orderBySelectedPosition <= 0 && !dateEnabled && !fromToEnabled) {
          editor.putLong("pref_debts_use_search_time", 0);
        } else {
          editor.putLong("pref_debts_use_search_time", System.currentTimeMillis());
        }

        // apply() writes asynchronously and runs only after every validation step has passed.
        editor.apply();

        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        // Pops the search fragment, then notifies the host activity through ValueCallback with
        // code 9; the cast throws if the activity does not implement ValueCallback.
        fragment.hostActivity.getSupportFragmentManager().popBackStack();
        ((ValueCallback) fragment.hostActivity).onValueChanged(9, "", 0);
    }
  }
}
