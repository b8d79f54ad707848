/*
 * Background loader for the list fragment, with two modes. kind 0 loads accounts and credit cards;
 * any other kind loads recurring transaction templates. call() reads the database and trims the
 * rows to free-tier limits. It drops rows when filter text is set and builds the matching adapter.
 * updateUi() then installs that adapter on the fragment's RecyclerView and sets the scroll
 * position. call must finish before updateUi, because updateUi casts and uses the adapter that
 * call stores.
 */
package unnamed;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TemplateListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class AsyncListLoader implements Callable {
    /**
     * Set by call and read by updateUi; it stays unset when call returns early because the
     * fragment has no host activity.
     */
    public RecyclerView.Adapter adapter;
    /**
     * 0 selects the account and card list in both call and updateUi; every other value selects the
     * template list.
     */
    public final int kind;
    public final ItemListFragment fragment;
    /**
     * Rows shown in the list. call replaces this list, so rows from an earlier run are not kept.
     */
    public ArrayList items;
    /**
     * When true, updateUi scrolls to the last row after installing the adapter.
     */
    public final boolean bool;
    /**
     * Filter text. When non-empty, call removes rows with FilterPredicate and updateUi restores
     * the previous scroll position.
     */
    public final String value;

    /**
     * Both switch arms set the same fields, so launchMode only matters through kind. The filter
     * text is empty, so no rows are filtered.
     */
    public AsyncListLoader(ItemListFragment item2fragment, boolean input, int launchMode) {
        this.kind = launchMode;
        switch (launchMode) {
            case 1:
                this.fragment = item2fragment;
                this.items = new ArrayList();
                this.bool = input;
                this.value = "";
                return;
            default:
                this.fragment = item2fragment;
                this.items = new ArrayList();
                this.bool = input;
                this.value = "";
                return;
        }
    }

    /**
     * Filtering variant: stores the given text as the filter and never requests scrolling to the
     * end.
     */
    public AsyncListLoader(ItemListFragment item2fragment, String input, int listType) {
        this.kind = listType;
        switch (listType) {
            case 1:
                this.fragment = item2fragment;
                this.items = new ArrayList();
                this.bool = false;
                this.value = input;
                return;
            default:
                this.fragment = item2fragment;
                this.items = new ArrayList();
                this.bool = false;
                this.value = input;
                return;
        }
    }

    /**
     * Does nothing if the fragment has no root view or the recycler view is absent. Layout state
     * is captured before the adapter swap so it can be reapplied afterward when a filter is
     * active.
     */
    public final void updateUi() {
        int i = this.kind;
        boolean bool = this.bool;
        ItemListFragment item2fragment = this.fragment;
        String str = this.value;
        switch (i) {
            case 0:
                if (item2fragment.rootView != null) {
                    RecyclerView recyclerview_list_items = (RecyclerView)item2fragment.rootView.findViewById(R.id.recyclerview_list_items);
                    if (recyclerview_list_items != null) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerview_list_items.getLayoutManager();
                        Parcelable savedState = linearLayoutManager.onSaveInstanceState();
                        recyclerview_list_items.setAdapter((AccountListAdapter)this.adapter);
                        if (bool) {
                            // Targets the last position; for example, with five rows it scrolls to
                            // position 4.
                            linearLayoutManager.scrollToPosition(((AccountListAdapter)this.adapter).getItemCount() - 1);
                            return;
                        } else {
                            // Without a filter or a scroll-to-end request, the saved state is not
                            // reapplied.
                            if (!str.isEmpty()) {
                                linearLayoutManager.onRestoreInstanceState(savedState);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                if (item2fragment.rootView != null) {
                    RecyclerView recyclerview_list_items2 = (RecyclerView)item2fragment.rootView.findViewById(R.id.recyclerview_list_items);
                    if (recyclerview_list_items2 != null) {
                        View emptyListView = item2fragment.rootView;
                        TextView textview_list_empty_message = (TextView)emptyListView.findViewById(R.id.textview_list_empty_message);
                        // The empty message appears only when there are no rows and no filter, so
                        // a search that matches nothing leaves the message hidden.
                        if (this.items.isEmpty() && str.isEmpty()) {
                            textview_list_empty_message.setText(item2fragment.hostActivity.getString(R.string.no_transaction_template_found));
                            textview_list_empty_message.setVisibility(View.VISIBLE);
                        } else {
                            textview_list_empty_message.setVisibility(View.GONE);
                        }
                        LinearLayoutManager linearLayoutManager2 = (LinearLayoutManager)recyclerview_list_items2.getLayoutManager();
                        Parcelable savedState2 = linearLayoutManager2.onSaveInstanceState();
                        recyclerview_list_items2.setAdapter((TemplateListAdapter)this.adapter);
                        if (bool) {
                            // Unlike the account branch, the last index comes from items rather
                            // than the adapter's count.
                            linearLayoutManager2.scrollToPosition(this.items.size() - 1);
                            return;
                        } else {
                            if (!str.isEmpty()) {
                                linearLayoutManager2.onRestoreInstanceState(savedState2);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int i;
        int i3 = this.kind;
        String str = this.value;
        boolean z = false;
        ItemListFragment item2fragment = this.fragment;
        ArrayList arrayList = null;
        switch (i3) {
            case 0:
                if (item2fragment.hostActivity == null) {
                    return null;
                }
                BudgetDatabase budgetDatabase = new BudgetDatabase(item2fragment.hostActivity);
                budgetDatabase.openWritableDatabase();
                // In selection mode (buttons hidden), the stored text is split on ":-:". Only
                // names that findAccountTypeByName reports at index 0 or above are appended to
                // selectedItems; for example, "Cash:-:Gone" with no "Gone" account adds only
                // "Cash".
                if (!item2fragment.showButtons && !TextUtils.isEmpty(item2fragment.selectionText)) {
                    for (String str2 : item2fragment.selectionText.split(":-:")) {
                        if (budgetDatabase.findAccountTypeByName(str2) >= 0) {
                            item2fragment.selectedItems.add(str2);
                        }
                    }
                }
                this.items = new ArrayList();
                ArrayList accounts = budgetDatabase.getAccounts(false, item2fragment.optionFlag);
                // i decides card placement. launchMode 100 loads cards and lists them after
                // accounts (i = 0). listType 5 with launchMode other than 8 loads no cards. Every
                // other case loads cards and lists them before accounts (i = 1).
                int i4 = item2fragment.launchMode;
                if (i4 == 100) {
                    arrayList = budgetDatabase.getCreditCards(false);
                    i = 0;
                } else if (item2fragment.listType == 5 && i4 != 8) {
                    i = 0;
                } else {
                    i = 1;
                    arrayList = budgetDatabase.getCreditCards(false);
                }
                // In the limited free tier, accounts are cut to the tier-0 limit and cards to the
                // tier-1 limit. For example, a limit of 3 with 5 accounts keeps the first 3. z
                // records whether anything was cut and is passed to the adapter.
                if (AppFlags.limitsEnabled && !AppFlags.isPro) {
                    boolean truncated;
                    int resolveProductTier = AppContext.resolveProductTier(item2fragment.hostActivity, 0);
                    if (accounts.size() > resolveProductTier) {
                        accounts.subList(resolveProductTier, accounts.size()).clear();
                        truncated = true;
                    } else {
                        truncated = false;
                    }
                    if (arrayList != null) {
                        int resolveProductTier2 = AppContext.resolveProductTier(item2fragment.hostActivity, 1);
                        if (arrayList.size() > resolveProductTier2) {
                            arrayList.subList(resolveProductTier2, arrayList.size()).clear();
                            truncated = true;
                        }
                    }
                    z = truncated;
                }
                if (i != 0 && arrayList != null) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        CreditCard creditCard = (CreditCard) it.next();
                        // A card's balance is the second element of the pair from
                        // computeCardSummaryForContext. Type 1 marks card rows, while accounts use
                        // 0.
                        this.items.add(new AccountListItem(creditCard.name, ((Double) AppHelpers.computeCardSummaryForContext(item2fragment.hostActivity, creditCard).second).doubleValue(), 1, creditCard.currency, creditCard.exchangeRate, creditCard.creationTime));
                    }
                }
                Iterator it2 = accounts.iterator();
                while (it2.hasNext()) {
                    AccountData accountData = (AccountData) it2.next();
                    this.items.add(new AccountListItem(accountData.name, accountData.value, 0, accountData.currency, accountData.exchangeRate, accountData.creationTime));
                }
                if (i == 0 && arrayList != null) {
                    Iterator it3 = arrayList.iterator();
                    while (it3.hasNext()) {
                        CreditCard creditCard2 = (CreditCard) it3.next();
                        this.items.add(new AccountListItem(creditCard2.name, ((Double) AppHelpers.computeCardSummaryForContext(item2fragment.hostActivity, creditCard2).second).doubleValue(), 1, creditCard2.currency, creditCard2.exchangeRate, creditCard2.creationTime));
                    }
                }
                // If nothing was listed and no wallet account exists, a zero-balance wallet is
                // inserted and shown. It gets AppUtils2.getCachedKey in the slot that otherwise
                // takes the currency, and rate 1.
                if (this.items.isEmpty() && budgetDatabase.getAccountByName(item2fragment.hostActivity.getString(R.string.wallet)) == null) {
                    budgetDatabase.insertAccount(item2fragment.hostActivity.getString(R.string.wallet), 0.0d, null, AppUtils2.getCachedKey(item2fragment.hostActivity), 1.0d, 0);
                    this.items.add(new AccountListItem(item2fragment.hostActivity.getString(R.string.wallet), 0.0d, 0, AppUtils2.getCachedKey(item2fragment.hostActivity), 1, System.currentTimeMillis()));
                }
                budgetDatabase.close();
                // The "all accounts" total row is added after the tier truncation and the wallet
                // check, so neither can remove or trigger it.
                if (item2fragment.launchMode == 100) {
                    this.items.add(new AccountListItem(item2fragment.hostActivity.getString(R.string.all_accounts), BudgetAppUtils.getTotalInBaseCurrency(item2fragment.hostActivity, null), 0, AppUtils2.getCachedKey(item2fragment.hostActivity), 1, System.currentTimeMillis()));
                }
                if (!str.isEmpty()) {
                    // Filtering runs last, after every row, including the total row, has been
                    // added.
                    this.items.removeIf(new FilterPredicate(this, 0));
                }
                this.adapter = new AccountListAdapter(item2fragment, this.items, z);
                return null;
            default:
                // listType 7 requests type 0 from getRecurrentTransactionsByType; any other
                // listType requests type 1.
                int i5 = item2fragment.listType == 7 ? 0 : 1;
                if (item2fragment.hostActivity == null) {
                    return null;
                }
                BudgetDatabase budgetDatabase2 = new BudgetDatabase(item2fragment.hostActivity);
                budgetDatabase2.openWritableDatabase();
                this.items = budgetDatabase2.getRecurrentTransactionsByType(i5, false);
                budgetDatabase2.close();
                if (AppFlags.limitsEnabled && !AppFlags.isPro) {
                    // Templates use the tier-3 limit; rows past it are removed in place, and z is
                    // set.
                    int resolveProductTier3 = AppContext.resolveProductTier(item2fragment.hostActivity, 3);
                    if (this.items.size() > resolveProductTier3) {
                        this.items.subList(resolveProductTier3, this.items.size()).clear();
                        z = true;
                    }
                }
                if (!str.isEmpty()) {
                    this.items.removeIf(new FilterPredicate(this, 1));
                }
                this.adapter = new TemplateListAdapter(item2fragment, this.items, z);
                return null;
        }
    }
}
