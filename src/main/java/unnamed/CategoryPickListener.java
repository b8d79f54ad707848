package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.R;

/**
 * Category type chooser of the time chart (ClickHandler3 case 1): item 0 shows all categories,
 * item 1 opens the list of main categories and item 2 the list of all categories with their
 * subcategories, for the chart type chosen in the spinner.
 */
public final class CategoryPickListener implements DialogInterface.OnClickListener {
    public final ChartsTimeFragment fragment;
    public final TextView chooser;
    public final Spinner typeSpinner;
    public final int kind;

    public CategoryPickListener(ChartsTimeFragment fragment, TextView chooser, Spinner typeSpinner, int kind) {
        this.fragment = fragment;
        this.chooser = chooser;
        this.typeSpinner = typeSpinner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            chooser.setText(fragment.activity.getString(R.string.all_categories));
            chooser.setTag(R.id.type, null);
            return;
        }
        fragment.showCategoryPicker(typeSpinner.getSelectedItemPosition(), which == 1);
    }
}
