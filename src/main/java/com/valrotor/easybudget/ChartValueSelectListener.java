/*
 * Shows a short Snackbar with the value of the chart point the user selects, using the owning
 * chart task's currency, context, date formatter and root view.
 */
package com.valrotor.easybudget;

import android.content.Context;

import com.google.android.material.snackbar.Snackbar;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;

import unnamed.CurrencyFormatter;
import unnamed.StringUtils;
import unnamed.TextFormatter;

public final class ChartValueSelectListener implements OnChartValueSelectedListener {

  public final BudgetChartTask owner;

  public ChartValueSelectListener(BudgetChartTask owner) {
    this.owner = owner;
  }

  @Override
  public void onValueSelected(Entry e, Highlight h) {
    String currencyCode = owner.currencyCode;
    Context context = owner.context;
    String message;
    // A point whose data is set carries an epoch-millisecond timestamp. It is formatted in the
    // system time zone and followed by the total label in brackets and the amount; a point without
    // data shows only the amount.
    if(e.getData()!=null) {
      Calendar date = Calendar.getInstance();
      date.setTimeInMillis((long) e.getData());
      message = StringUtils.join5(
          owner.dateFormatter.format(LocalDateTime.ofInstant(date.toInstant(),
              ZoneId.systemDefault())), " (", context.getString(R.string.total),
          "): ", CurrencyFormatter.formatForCurrency(context, currencyCode, e.getY()));
    } else {
      message = CurrencyFormatter.formatForCurrency(context, currencyCode, e.getY());
    }
    Snackbar.make(owner.options.rootView, message, Snackbar.LENGTH_SHORT).show();
  }

  @Override
  public void onNothingSelected() {

  }



}
