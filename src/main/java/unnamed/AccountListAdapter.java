/*
 * Binds account rows to a RecyclerView from the host fragment's state: the adapter holds the
 * hosting ItemListFragment, a list of AccountListItem entries and a flag for one extra note row at
 * the end. getItemCount and getItemViewType split positions into entry rows (type 0) and the note
 * row (type 1), onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it,
 * reading the host's showButtons and selectedItems. onEntryClicked either closes the picker and
 * reports the name to the activity, or flips the name in selectedItems and rebinds just that row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.R;

import java.util.ArrayList;

/**
 * Rows of the account picker of ItemListFragment. With the buttons shown a tap picks the account
 * (AccountListClickListener turns the launch mode into the request code of the pick); as a filter list a tap toggles the
 * name in the fragment's selection. truncated adds the free-plan note as the last row.
 */
public final class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ItemListFragment host;
    /**
     * Raw list; each element is cast to AccountListItem when its row is bound, so any other
     * element type fails there with a ClassCastException.
     */
    public final ArrayList items;
    public final boolean truncated;
    public final LayoutInflater inflater;

    public AccountListAdapter(ItemListFragment host, ArrayList items, boolean truncated) {
        this.host = host;
        this.items = items;
        this.truncated = truncated;
        // One themed inflater, tinted with the fragment's static toolbar color, serves both row
        // layouts.
        this.inflater = ThemeHelper.cloneInflater(host.hostActivity, LayoutInflater.from(host.hostActivity), ItemListFragment.toolbarColor);
    }

    @Override
    public int getItemCount() {
        // One position is added for the note when truncated, e.g. 3 items give 4 rows, and 3 items
        // without truncation give 3.
        return items.size() + (truncated ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of items is the note row; e.g. with 3 items position 3
        // returns 1.
        return position < items.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new RowHolder(inflater.inflate(R.layout.item_account_list, parent, false));
        }
        return new TextViewHolder(inflater.inflate(R.layout.item_textview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RowHolder) {
            RowHolder row = (RowHolder) holder;
            AccountListItem item = (AccountListItem) items.get(position);
            row.nameView.setText(item.name);
            row.valueView.setText(CurrencyFormatter.formatForCurrency(host.hostActivity, item.currency, item.value));
            row.valueView.setTextColor(host.hostActivity.getColor(item.value < 0 ? R.color.red_text_color : R.color.green_text_color));
            // The highlight is shown only in filter mode; with buttons shown, every row is drawn
            // unselected even if its name is in selectedItems.
            row.layout.setSelected(!host.showButtons && host.selectedItems.contains(item.name));
            row.layout.setOnClickListener(new AccountListClickListener(this, 2));
        } else {
            TextView tv = ((TextViewHolder) holder).textView;
            tv.setTextColor(ThemeHelper.getSecondaryTextColor(host.hostActivity));
            tv.setText(StringUtils.join5(host.hostActivity.getString(R.string.free_version),
                    "\n", host.hostActivity.getString(R.string.over_free_quota),
                    "\n", host.hostActivity.getString(R.string.valid_plan_refresh_purchases)));
        }
    }

    public void onEntryClicked(AccountListItem entry) {
        ItemListFragment.hideKeyboard(host.hostActivity);
        // In pick mode the picker is popped first, then the activity receives code 503 with the
        // picked name and the host's launchMode.
        if (host.showButtons) {
            ((FragmentActivity) host.hostActivity).getSupportFragmentManager().popBackStack();
            ((ValueCallback) host.hostActivity).onValueChanged(503, entry.name, host.launchMode);
        } else {
            // remove returns false when the name was absent, so this one call toggles: a present
            // name is removed and an absent one is added.
            if (!host.selectedItems.remove(entry.name)) {
                host.selectedItems.add(entry.name);
            }
            // Only the tapped row is rebound, found by its index in items, so its selected state
            // is redrawn without refreshing the whole list.
            notifyItemChanged(items.indexOf(entry));
        }
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final LinearLayout layout;
        public final TextView nameView;
        public final TextView valueView;

        public RowHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.linearlayout_item_account_list);
            nameView = view.findViewById(R.id.textview_item_account_list_name);
            valueView = view.findViewById(R.id.textview_item_account_list_value);
        }
    }
}
