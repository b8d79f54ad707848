/*
 * Writes a chart preference whenever a checkbox in ChartsPreferencesFragment changes, then redraws
 * the fragment's preview chart. The type given to the constructor picks the key: 0 stores
 * charts_line_use_y_grid, and any other value stores charts_line_draw_dots.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.ChartsPreferencesFragment;

public final class ChartCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int type;
    public final ChartsPreferencesFragment fragment;

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        switch (type) {
            default: {
                // Draw dots toggle
                AppUserContext appPrefs = AppContext.appPrefs;
                SharedPreferences prefs = appPrefs.getSharedPreferences(this.fragment.activity);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the redraw on the next line already sees the new value.
                prefs.edit().putBoolean("charts_line_draw_dots", b).apply();
                this.fragment.drawPreviewChart();
                break;
            }
            case 0: {
                // Use Y grid toggle
                AppUserContext appPrefs = AppContext.appPrefs;
                SharedPreferences prefs = appPrefs.getSharedPreferences(this.fragment.activity);
                prefs.edit().putBoolean("charts_line_use_y_grid", b).apply();
                this.fragment.drawPreviewChart();
                break;
            }
        }
    }

    public ChartCheckListener(final ChartsPreferencesFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

}
