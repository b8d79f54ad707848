/*
 * Observer that receives paged transaction lists and passes them to the fragment's paged adapter;
 * the type chosen at construction selects the behaviour. With type 0 it also switches between the
 * list and an empty-state message. It chooses a plain message or one with a help link by counting
 * stored transactions, and on tablets in landscape it posts a delayed runnable. Any other type
 * submits the list with a commit callback and does nothing else.
 */
package unnamed;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;

public final class TransactionListCallback implements Observer {

    public final int type;
    public final TransactionsFragment fragment;
    public final RecyclerView recyclerView;

    public TransactionListCallback(TransactionsFragment fragment, RecyclerView recyclerView, int type) {
        this.type = type;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onChanged(Object data) {
        final int type = this.type;
        final RecyclerView recyclerView = this.recyclerView;
        final TransactionsFragment fragment = this.fragment;
        final PagedList items = (PagedList) data;

        switch (type) {
            case 0: {
                // The list is submitted before the emptiness check, so the adapter always holds
                // the latest list, even an empty one.
                fragment.pagedAdapter.submitList(items, null);

                if (items.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);

                    final BudgetDatabase database = new BudgetDatabase(fragment.hostActivity);

                    database.openWritableDatabase();
                    final boolean transactionsListEmpty;
                    // The database is queried only when the paged list is empty. Fewer than 10
                    // rows from this query marks the stored history as nearly empty.
                    Cursor c = database.queryTransactionsPaged(2, 0L, 11);
                    try {
                        transactionsListEmpty = c.getCount() < 10;
                    } catch (Throwable th) {
                        // On a failure the cursor is closed, any close error is added as
                        // suppressed, and the original error is rethrown.
                        if (c != null) {
                            try {
                                c.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    c.close();
                    database.close();

                    final TextView emptyView = fragment.rootView.findViewById(R.id.textview_transactions_list_empty);

                    // With few transactions, also show a link to the FAQ guide
                    if (transactionsListEmpty) {
                        final String emptyText = StringUtils.concat(
                                fragment.hostActivity.getString(R.string.transactions_not_found),
                                "<br><br><font color=\"#2196F3\">",
                                fragment.hostActivity.getString(R.string.faq), "</font>"
                        );
                        MainActivity.showHelpHint(fragment.hostActivity, emptyView, emptyView, emptyText, "https://help.example/faq/answer/transactions/faq-transactions-guide", true);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(fragment.hostActivity.getString(R.string.transactions_not_found));
                    }

                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    fragment.rootView.findViewById(R.id.textview_transactions_list_empty).setVisibility(View.GONE);

                    // A promoState of 2 also prevents the delayed post.
                    if (AppContext.isTablet(fragment.hostActivity)) {
                        // On a tablet in landscape with more than 5 items, the runnable is posted
                        // after 100 ms.
                        if (fragment.hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && fragment.promoState != 2 && fragment.pagedAdapter.getItemCount() > 5) {
                            fragment.rootView.postDelayed(new MainThreadRunnable(1, fragment, recyclerView), 100L);
                        }
                    }
                }
                break;
            }

            default: {
                // The runnable is passed as the commit callback, so it runs only after the adapter
                // has applied this list.
                fragment.pagedAdapter.submitList(items, new TaskRunnable2(fragment, items, recyclerView, 9));

                break;
            }
        }
    }
}
