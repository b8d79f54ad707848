/*
 * Handles taps on one row of the add-transaction category list, chosen by mode. Modes 0 and 1
 * store the row's tag and open the category list; any other mode removes the row and refreshes the
 * owner's controls and total.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

public final class RowActionClickListener implements View.OnClickListener {

    public final AddTransactionCategoryRows owner;
    public final View target;
    public final int mode;

    public RowActionClickListener(AddTransactionCategoryRows owner, View target, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        if (mode == 0) {
            // A tag that is not a String throws ClassCastException here.
            owner.rowTag = (String)target.getTag();
            owner.openCategoryList(false, false);
        } else if (mode == 1) {
            owner.rowTag = (String)target.getTag();
            owner.openCategoryList(false, false);
        } else {
            ViewGroup container = owner.container;
            container.removeView(target);
            int rowCount = container.getChildCount();
            // Example: removing one of five rows leaves four, so an active owner shows the add
            // button again.
            if (owner.active && rowCount < 5)
                owner.addButton.setVisibility(View.VISIBLE);
            // With one row left, its remove control is hidden: INVISIBLE, which keeps its space,
            // on phones and GONE on tablets.
            if (rowCount == 1) {
                container.getChildAt(0).findViewById(R.id.fab_item_addtransaction_remove_category_value_element).setVisibility((!AppContext.isTablet(owner.context))? View.INVISIBLE : View.GONE);
            }

            owner.updateTotal();
        }
    }
}
