/*
 * Supplies a single month view to an AdapterView. The view is built and styled only when no
 * recycled view is offered: optional colors from styleOptions are copied onto it, and three Paints
 * are configured from them. Every view built this way shares the adapter's DelegatingCallback. On
 * each call, for new and recycled views alike, getView resets the ripple background, pushes
 * selectedYear and selectedMonth with a fixed 12, and invalidates the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valrotor.easybudget.R;

import java.util.HashMap;

public final class MonthPickerAdapter extends BaseAdapter {

  public final Context context;
  public final DelegatingCallback clickHandler = new DelegatingCallback(this);
  public com.whiteelephant.monthpicker.d pickerModel;
  public int selectedMonth;
  public int selectedYear;
  /**
   * Must be set before the first getView without a convertView; absent keys leave the view's own
   * defaults, and present values must be Integers.
   */
  public HashMap styleOptions;

  public MonthPickerAdapter(Context context) {
    this.context = context;
    // These starting values are what getView shows until callers change the fields.
    this.selectedMonth = 11;
    this.selectedYear = 7;

    this.notifyDataSetInvalidated();
  }

  @Override
  public final int getCount() {
    // Always one item, so the list holds exactly one view.
    return (int) 1;
  }

  @Override
  public final Object getItem(int position) {
    return null;
  }

  @Override
  public final long getItemId(int position) {
    long pos = position;

    return pos;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    Context context = this.context;

    com.whiteelephant.monthpicker.e monthView = (com.whiteelephant.monthpicker.e) null;

    // A recycled view keeps the colors and Paints from its creation, so later changes to
    // styleOptions only reach newly built views.
    if (convertView != null) {
      monthView = (com.whiteelephant.monthpicker.e) convertView;
    } else {
      monthView = new com.whiteelephant.monthpicker.e(context);

      HashMap styleOptions = this.styleOptions;

      {
        if (styleOptions.containsKey("monthBgSelectedColor")) {
          monthView.l = (Integer) styleOptions.get("monthBgSelectedColor");
        }

        if (styleOptions.containsKey("monthFontColorNormal")) {
          monthView.m = (Integer) styleOptions.get("monthFontColorNormal");
        }

        if (styleOptions.containsKey("monthFontColorSelected")) {
          monthView.n = (Integer) styleOptions.get("monthFontColorSelected");
        }

        if (styleOptions.containsKey("monthFontColorDisabled")) {
          monthView.o = (Integer) styleOptions.get("monthFontColorDisabled");
        }


        monthView.g = new Paint();
        monthView.g.setAntiAlias(true);

        // A color of 0 counts as unset, so the Paint keeps its default color.
        if (monthView.l != 0) {
          monthView.g.setColor(monthView.l);
        }

        monthView.g.setTextAlign(Paint.Align.CENTER);
        monthView.g.setStyle(Paint.Style.FILL);
        monthView.g.setFakeBoldText(true);

        monthView.e = new Paint();
        monthView.e.setAntiAlias(true);

        if (monthView.m != 0) {
          monthView.e.setColor(monthView.m);
        }

        monthView.e.setTextSize(monthView.i);
        monthView.e.setTextAlign(Paint.Align.CENTER);
        monthView.e.setStyle(Paint.Style.FILL);
        monthView.e.setFakeBoldText(false);

        monthView.f = new Paint();
        monthView.f.setAntiAlias(true);
        if (monthView.o != 0) {
          monthView.f.setColor(monthView.o);
        }

        monthView.f.setTextSize(monthView.i);
        monthView.f.setTextAlign(Paint.Align.CENTER);
        monthView.f.setStyle(Paint.Style.FILL);
        monthView.f.setFakeBoldText(false);
        // -1 is MATCH_PARENT in both directions.
        monthView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        monthView.setClickable(true);

        monthView.r = clickHandler;
      }
    }
    monthView.setBackground(context.getDrawable(R.drawable.month_ripple));

    int year = this.selectedYear;
    int month = this.selectedMonth;

    monthView.q = year;
    monthView.p = month;
    monthView.a = (int) 12;

    // Forces a redraw so the new year and month values show.
    monthView.invalidate();

    return (View) monthView;
  }
}
