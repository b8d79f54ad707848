/*
 * Forwards a click on any view to the adapter's onEntryClicked with the item bound at
 * construction.
 */
package unnamed;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {
    public final int kind;
    public final AccountListAdapter owner;
    public final AccountListItem item;

    @Override
    public final void onClick(View view) {
        AccountListItem entry = this.item;
        AccountListAdapter controller = this.owner;
        // The clicked view is not passed on; only the stored item identifies the entry.
        controller.onEntryClicked(entry);
    }

    public ClickDelegate(AccountListAdapter owner, AccountListItem item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }
}
