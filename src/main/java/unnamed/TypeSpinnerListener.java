package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valrotor.easybudget.R;

/**
 * What the time chart shows (kind 2): 0 expenses, 1 income, 2 both, 3 the total owned. The
 * category chooser only applies to the first three.
 */
public final class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ChartsTimeFragment fragment;
    public final int kind;

    public TypeSpinnerListener(ChartsTimeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        View chooser = fragment.rootView.findViewById(R.id.textview_charts_category_chooser);
        if (chooser != null) {
            ((View) chooser.getParent()).setVisibility(position < 3 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
