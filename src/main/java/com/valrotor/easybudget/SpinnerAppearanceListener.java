/*
 * Restyles the selected item's view with the app text appearance on each spinner selection,
 * skipping a null view because it is cast to TextView.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class SpinnerAppearanceListener implements AdapterView.OnItemSelectedListener {
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    if(view==null) {
      return;
    }
    ((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
