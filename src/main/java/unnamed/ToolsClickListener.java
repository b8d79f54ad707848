/*
 * Handles taps on the tools page rows. Rows 0 to 2 call the fragment directly with no debounce.
 * Every later row first passes a 300 ms debounce whose timestamp is static in Fragment_Tools, so
 * all listener instances share it. After that, a row either opens the calculator dialog or builds
 * a page with its argument bundle and hands it to MainActivity.showFragment.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.MainActivity;

/**
 * Rows of the tools page: 0 PDF report, 1 CSV files, 2 XLS export, 3 website version offer,
 * 4 calculator, 5 percentage (the calculator, which has the percent key), 6 currency converter,
 * 7 partner page.
 */
public final class ToolsClickListener implements View.OnClickListener {

    public final Fragment_Tools fragment;
    public final int row;

    public ToolsClickListener(Fragment_Tools fragment, int row) {
        this.fragment = fragment;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        switch (row) {
            case 0 -> fragment.showReportTypeDialog();
            case 1 -> fragment.openCsvTools();
            case 2 -> fragment.openXlsTools();
            default -> {
                // A tap within 300 ms of the last accepted one is dropped. For example, a tap at
                // 1200 ms after one at 1000 ms returns here.
                if (SystemClock.elapsedRealtime() - Fragment_Tools.lastClickTime < 300L) {
                    return;
                }
                Fragment_Tools.lastClickTime = SystemClock.elapsedRealtime();
                Fragment page;
                String tag;
                Bundle args = new Bundle();
                switch (row) {
                    case 3 -> {
                        page = new Fragment_Tools.ConfirmationFragment();
                        args.putInt("com.valrotor.easybudget.VARIABLE_1", 3);
                        tag = "fragment_tools_confirmation";
                    }
                    // Rows 4 and 5 open the same calculator, starting at 0.0. They return before
                    // the page navigation, so the unused bundle is discarded.
                    case 4, 5 -> {
                        CalculatorFragment.show(fragment.activity, 0, 0.0, false, null, Fragment_Tools.themeColor);
                        return;
                    }
                    case 6 -> {
                        page = new CurrencyConverterFragment();
                        args.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
                        args.putDouble("com.valrotor.easybudget.VALUE", 0.0);
                        args.putInt("com.valrotor.easybudget.VARIABLE_5", Fragment_Tools.themeColor);
                        tag = "fragment_tools_currency_converter";
                    }
                    // Any row not matched above, including 7, gets the partner page with an empty
                    // bundle.
                    default -> {
                        page = new Fragment_Tools.SwitchoPartnerFragment();
                        tag = "fragment_tools_partner";
                    }
                }
                page.setArguments(args);
                MainActivity.showFragment(fragment.activity, 5, page, tag, true, null, false);
            }
        }
    }
}
