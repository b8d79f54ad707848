/*
 * Reacts to a separator choice in one spinner by rewriting the shared DATE_FORMATS patterns with
 * that separator. It then refills the date format spinner with the stored sample date printed in
 * each pattern. The format spinner keeps its earlier selection index, so only the displayed text
 * changes.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class DateFormatSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SettingsFragment.DateFormatFragment fragment;
    /**
     * Sample date printed in each pattern to fill the format spinner.
     */
    public final ZonedDateTime date;

    public DateFormatSpinnerListener(SettingsFragment.DateFormatFragment fragment, ZonedDateTime date) {
        super();
        this.fragment = fragment;
        this.date = date;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The separator is the text of the item picked in the spinner that fired this callback.
        String separator = parent.getAdapter().getItem(position).toString();
        Spinner spinner = fragment.rootView.findViewById(R.id.spinner_settings_general_date_format);
        // The parameter is reused for the format spinner's own selection. It is read before the
        // adapter is replaced, so setSelection below can restore it.
        position = spinner.getSelectedItemPosition();

        // The loop and this array assume exactly 12 patterns in DATE_FORMATS.
        String[] dateItems = new String[12];

        // Apply the chosen separator to each stored pattern and format a sample date with it
        for (int i = 0; i < 12; i++) {
            // The static patterns are changed in place, so the new separator stays for every later
            // reader. For example, "dd/MM/yyyy" with "-" becomes "dd-MM-yyyy", and a later pick of
            // "." turns it into "dd.MM.yyyy".
            SettingsFragment.DateFormatFragment.DATE_FORMATS[i] = SettingsFragment.DateFormatFragment.DATE_FORMATS[i].replaceAll("[/. -]", separator);
            dateItems[i] = DateTimeFormatter.ofPattern(SettingsFragment.DateFormatFragment.DATE_FORMATS[i]).format(date);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.activity, android.R.layout.simple_spinner_item, dateItems);
        // The closed spinner uses the platform item layout, and the open list uses the app's own
        // text view layout.
        adapter.setDropDownViewResource(R.layout.item_spinner_textview);
        spinner.setAdapter(adapter);
        spinner.setSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
