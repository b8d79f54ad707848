/*
 * Handles a click on a report filter field by showing a Material dialog with two choices, built
 * for accounts or for categories depending on mode. Mode 0 builds the account dialog, and any
 * other mode builds the category dialog. The chosen item goes to a FilterChoiceListener that gets
 * the same fragment and target TextView plus a mode of 0 or 1, so each dialog is routed to a
 * matching handler.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.R;

public final class AccountFilterClickListener implements View.OnClickListener {
    /**
     * 0 selects the account dialog; every other value, not only 1, selects the category dialog.
     */
    public final int mode;
    public final Fragment_Tools.ToolsReportsFragment fragment;
    public final TextView target;

    public AccountFilterClickListener(Fragment_Tools.ToolsReportsFragment owner, TextView target, int mode) {
        this.mode = mode;
        this.fragment = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        CharSequence[] options;
        String title;
        int itemId = this.mode;
        TextView textView = this.target;
        Fragment_Tools.ToolsReportsFragment fragment = this.fragment;
        switch (itemId) {
            case 0: { // accounts selector
                options = new CharSequence[]{
                        fragment.activity.getString(R.string.all_accounts),
                        fragment.activity.getString(R.string.select_account)
                };

                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.activity);
                title = fragment.activity.getString(R.string.account);
                dialogBuilder.setTitle(title);
                // Index 0 is the all-accounts entry and index 1 is select-account, following the
                // order of options; the listener receives that index.
                dialogBuilder.setItems(options, new FilterChoiceListener(fragment, textView, 0));
                dialogBuilder.show();
                break;
            }
            default: { // categories selector
                options = new CharSequence[]{
                        fragment.activity.getString(R.string.all_categories),
                        fragment.activity.getString(R.string.select_category)
                };
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.activity);
                // The title reuses the select-category string instead of a separate heading,
                // unlike the account branch, which uses the account string.
                title = fragment.activity.getString(R.string.select_category);
                dialogBuilder.setTitle(title);
                dialogBuilder.setItems(options, new FilterChoiceListener(fragment, textView, 1));
                dialogBuilder.show();
            }
        }
    }
}
