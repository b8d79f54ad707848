/*
 * Handles item selection for several spinners, with kind choosing the owning screen and what extra
 * holds. Kind 0 updates the future charts period count from SharedPreferences, and kind 4 only
 * styles the chosen row. Every other kind styles the row and saves the position as the currency
 * symbol placement through a SharedPreferences.Editor.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valrotor.easybudget.FutureChartsFragment;
import com.valrotor.easybudget.R;

public final class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {

    public final androidx.fragment.app.Fragment owner;
    /**
     * Its type depends on kind: SharedPreferences for 0, an Editor for the default branch, unused
     * for 4. owner must likewise match the kind, or the casts fail.
     */
    public final Object extra;
    public final int kind;

    public SpinnerSelectionListener2(final androidx.fragment.app.Fragment owner, final Object extra, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, View view, final int position, final long id) {
        switch(kind) {
            case 0:
                // With a null view the period count is left unchanged.
                if (view != null) {
                    ((FutureChartsFragment) owner).setupNumberOfPeriods(position, (SharedPreferences) extra);
                }
                break;
            case 4:
                // The link-account spinner of NewFoundAccountFragment: the chosen row is read on
                // save, here it only gets the theme's text style.
                if (view != null) {
                    ((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
                    ((TextView) view).setTextColor(ThemeHelper.getPrimaryTextColor(((NewFoundAccountFragment) owner).activity));
                }
                break;
            default:
                if (view != null) {
                    final TextView textView = (TextView) view;
                    textView.setTextAppearance(R.style.TextAppearance_FastBudget);
                    textView.setTextColor(ThemeHelper.getPrimaryTextColor(((InitialSettingsFragment) owner).hostActivity));
                }
                ((SharedPreferences.Editor) extra).putInt("pref_currency_symbol_placement", position).apply();
                break;
        }
    }

    private void onNothingSelectedInCharts(AdapterView<?> parent) {
    }

    private void onNothingSelectedInSettings(AdapterView<?> parent) {
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
