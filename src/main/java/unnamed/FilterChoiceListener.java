package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

/**
 * The two choices of the report's account (mode 0) and category (mode 1) filter dialog: the first
 * takes every account or category, the second opens the item picker, which reports the pick back
 * to the host activity as code 503 with flag 13 (accounts, multiple) or 14 (category).
 */
public final class FilterChoiceListener implements DialogInterface.OnClickListener {
    public final Fragment_Tools.ToolsReportsFragment fragment;
    public final TextView target;
    public final int mode;

    public FilterChoiceListener(Fragment_Tools.ToolsReportsFragment fragment, TextView target, int mode) {
        this.fragment = fragment;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            if (mode == 0) {
                fragment.setAccountFilter(fragment.activity.getString(R.string.all_accounts));
            } else {
                target.setText(fragment.activity.getString(R.string.all_categories));
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("com.valrotor.easybudget.VARIABLE_1", mode == 0 ? 6 : 1);
        bundle.putInt("com.valrotor.easybudget.VARIABLE_2", mode == 0 ? 13 : 14);
        bundle.putInt("com.valrotor.easybudget.VARIABLE_4", mode == 0 ? 1 : 0);
        bundle.putInt("com.valrotor.easybudget.REFUND", 2);
        Object current = mode == 0 ? target.getTag() : target.getText();
        boolean all = current == null || current.toString().equals(fragment.activity.getString(mode == 0 ? R.string.all_accounts : R.string.all_categories));
        bundle.putString("com.valrotor.easybudget.VARIABLE_5", all ? "" : current.toString());
        ItemListFragment list = new ItemListFragment();
        list.setArguments(bundle);
        MainActivity.showFragment(fragment.activity, 6, list, "f_lists", true, "keep_back_btn", false);
    }
}
