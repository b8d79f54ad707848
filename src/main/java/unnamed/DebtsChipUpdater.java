/*
 * Applies one snapshot of the debts list state to three chips in the debts fragment's root view:
 * search, filter and order-by. Each shown chip gets a ChipClickListener built from the presenter,
 * the chip and index 0, 1 or 2, which ties a click back to the right chip. Nothing here reads the
 * previous chip state, so running it again with new values simply overwrites the old ones.
 */
package unnamed;

import android.view.View;

import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.R;
import com.google.android.material.chip.Chip;

/**
 * Updates the search, filter and order-by chips. An active chip gets its colours and a new click
 * listener; an inactive one is hidden with View.GONE. It touches views, so it must
 * run on the main thread.
 */
public final class DebtsChipUpdater implements Runnable {
    /**
     * Source of the owning DebtsFragment and the object each click listener is built with.
     */
    public final DebtSearchTask presenter;
    /**
     * 0 or less hides the order-by chip; 1 to 5 pick the sort field named in portrait.
     */
    public final int orderByType;
    public final boolean showSearchChip;
    public final boolean showFilterChip;

    public DebtsChipUpdater(DebtSearchTask presenter, boolean showSearchChip, boolean showFilterChip, int orderByType) {
        this.presenter = presenter;
        this.showSearchChip = showSearchChip;
        this.showFilterChip = showFilterChip;
        this.orderByType = orderByType;
    }

    @Override
    public final void run() {
        // All three chips are looked up in the same fragment.rootView; the separate locals hold
        // that same view.
        DebtsFragment fragment = this.presenter.owner;
        View searchRoot = fragment.rootView;
        ChipClickListener listener;
        if (this.showSearchChip) {
            Chip searchChip = (Chip)searchRoot.findViewById(R.id.chip_debts_list_search_enabled);
            searchChip.setVisibility(View.VISIBLE);
            searchChip.setChipBackgroundColorResource(R.color.orange_primary_color);
            searchChip.setRippleColorResource(R.color.orange_primary_color_700);
            // A new listener is set on each run, replacing any earlier one on the chip.
            listener = new ChipClickListener(this.presenter, searchChip, 0);
            searchChip.setOnClickListener(listener);
        } else {
            // GONE rather than INVISIBLE, so a hidden chip takes no space in the layout.
            searchRoot.findViewById(R.id.chip_debts_list_search_enabled).setVisibility(View.GONE);
        }

        View filterRoot = fragment.rootView;
        if (this.showFilterChip) {
            Chip filterChip = (Chip)filterRoot.findViewById(R.id.chip_debts_list_filter_enabled);
            filterChip.setVisibility(View.VISIBLE);
            filterChip.setChipBackgroundColorResource(R.color.brown_primary_color);
            filterChip.setRippleColorResource(R.color.brown_primary_color_700);
            listener = new ChipClickListener(this.presenter, filterChip, 1);
            filterChip.setOnClickListener(listener);
        } else {
            filterRoot.findViewById(R.id.chip_debts_list_filter_enabled).setVisibility(View.GONE);
        }

        View orderRoot = fragment.rootView;
        int orderBy = this.orderByType;
        if (orderBy > 0) {
            Chip orderChip = (Chip)orderRoot.findViewById(R.id.chip_debts_list_order_by_enabled);
            orderChip.setVisibility(View.VISIBLE);
            // Portrait shows the sort field, landscape only the label
            if (fragment.hostActivity.getResources().getConfiguration().orientation == 1) {
                // An orderBy above 5 has no case, so the chip stays visible with whatever text it
                // already had.
                switch(orderBy) {
                    case 1:
                        orderChip.setText(fragment.hostActivity.getString(R.string.order_by) + " " + fragment.hostActivity.getString(R.string.date));
                        break;
                    case 2:
                        // Colons are stripped from the payback date and residual amount strings
                        // only; in portrait the order_by prefix keeps any colon it has.
                        orderChip.setText(fragment.hostActivity.getString(R.string.order_by) + " " + fragment.hostActivity.getString(R.string.payback_date).replace(":", ""));
                        break;
                    case 3:
                        orderChip.setText(fragment.hostActivity.getString(R.string.order_by) + " " + fragment.hostActivity.getString(R.string.value));
                        break;
                    case 4:
                        orderChip.setText(fragment.hostActivity.getString(R.string.order_by) + " " + fragment.hostActivity.getString(R.string.residual_amount).replace(":", ""));
                        break;
                    case 5:
                        orderChip.setText(fragment.hostActivity.getString(R.string.order_by) + " " + fragment.hostActivity.getString(R.string.percentage));
                }
            } else {
                // The order_by text with every colon removed, and no field name after it.
                orderChip.setText(fragment.hostActivity.getString(R.string.order_by).replace(":", ""));
            }

            orderChip.setChipBackgroundColorResource(R.color.blue_primary_color);
            orderChip.setRippleColorResource(R.color.blue_primary_color_700);
            listener = new ChipClickListener(this.presenter, orderChip, 2);
            orderChip.setOnClickListener(listener);
        } else {
            orderRoot.findViewById(R.id.chip_debts_list_order_by_enabled).setVisibility(View.GONE);
        }

    }
}
