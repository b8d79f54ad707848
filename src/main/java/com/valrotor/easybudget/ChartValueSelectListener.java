package com.valrotor.easybudget;

import android.content.Context;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;

import unnamed.CurrencyFormatter;
import unnamed.TextFormatter;
import unnamed.rf3;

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
    if(e.getData()!=null) {
      Calendar date = Calendar.getInstance();
      date.setTimeInMillis((long) e.getData());
      message = TextFormatter.concat(
          owner.dateFormatter.format(LocalDateTime.ofInstant(date.toInstant(),
              ZoneId.systemDefault())), " (", context.getString(R.string.total),
          "): ", CurrencyFormatter.formatForCurrency(context, currencyCode, e.getY()));
    } else {
      message = CurrencyFormatter.formatForCurrency(context, currencyCode, e.getY());
    }
    rf3.f(owner.options.anchorView, message, -1).k();
  }

  @Override
  public void onNothingSelected() {

  }



}
