package unnamed;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

/**
 * Work posted to a thread, chosen by kind. Kind 2: restores a list's saved scroll state; 3: sets a
 * title text (TransactionListLoader); 17: the sync's upload step on the sync executor, once the
 * downloads and the bank-sync balances are applied;
 * 19: the device-id check of a sync (MultiTypeCallback 14, only the deviceId leaf was read);
 * 28: the result message of an XLS export on the main thread.
 */
public final class MainThreadRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;

    public MainThreadRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Too many devices for the plan (BackgroundTask.saveDeviceData): the limit message,
                // the count set to the limit and the registered devices, none marked as this one.
                SyncFragment fragment = (SyncFragment) ((BackgroundTask) target).target;
                new ResetChipsRunnable(null, AppFlags.subsMaxDevices, new DeviceListAdapter(fragment, fragment.activity, (java.util.List) payload, -1), 5).run();
                String message = fragment.activity.getString(com.valrotor.easybudget.R.string.max_devices_reached);
                ((android.widget.TextView) fragment.rootView.findViewById(com.valrotor.easybudget.R.id.textview_user_remaining_devices)).setText(message);
                ((android.widget.TextView) fragment.rootView.findViewById(com.valrotor.easybudget.R.id.textview_user_devices_count)).setText(Integer.toString(AppFlags.subsMaxDevices));
                com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(fragment.rootView, message, -2);
                snackbar.setBackgroundTint(fragment.activity.getColor(com.valrotor.easybudget.R.color.red_primary_color));
                snackbar.show();
                fragment.rootView.postDelayed(new ActionRunner(snackbar, 4), 5000);
                break;
            }
            case 2:
                ((androidx.recyclerview.widget.RecyclerView) target).getLayoutManager().onRestoreInstanceState((android.os.Parcelable) payload);
                break;
            case 3:
                ((android.widget.TextView) target).setText((String) payload);
                break;
            case 4: {
                // The chart row of a budget's (6), a category's (8, 9) or a debt's (10) transactions,
                // on the shared executor: the list's own budget, category or debt, charted as on a
                // debt's details page. The row is enabled again after the chart is drawn.
                TransactionListAdapter adapter = (TransactionListAdapter) target;
                ChartViewHolder holder = (ChartViewHolder) payload;
                com.valrotor.easybudget.TransactionsFragment fragment = adapter.fragment;
                int mode = com.valrotor.easybudget.TransactionsFragment.transactionType;
                int id = fragment.getArguments().getInt("com.valrotor.easybudget.ID", 0);
                BudgetDatabase database = BundleUtils.openDatabase(adapter.context);
                DebtRecord debt = mode == 10 ? database.getDebtById(id) : null;
                Object params = mode == 6 ? database.getBudgetById(id) : mode == 10 ? debt
                        : new kotlin.Triple(fragment.categoryName, fragment.useCategoryFilter, fragment.accountId);
                database.close();
                BalanceChartLoader loader = new BalanceChartLoader(adapter.context, mode, params,
                        debt != null ? debt.date : fragment.periodStart,
                        debt != null ? Math.max(debt.paybackDate, System.currentTimeMillis()) : fragment.periodEnd,
                        fragment.hasMultipleCurrencies, fragment.themeColor);
                android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
                mainHandler.post(() -> loader.showProgress(holder.chartContainer));
                new TaskRunnable2(loader, new ChartCallback(22, loader, holder.chartContainer), null, 28).run();
                mainHandler.post(() -> holder.setChartEnabled(true));
                break;
            }
            case 6:
                // A plan near its end (StartupTask): the store's purchases are read again, then the
                // plan is checked online, forced, so a plan renewed in the store is seen at start.
                ((ResultMapper) target).refresh((code, purchases) -> new AppFlags((android.content.Context) payload).prepare(true, null));
                break;
            case 17:
                ((SyncWorker) target).uploadChanges((OnlineSyncDao) payload);
                break;
            case 19:
                ((SyncWorker) ((MultiTypeCallback) target).target).verifyDevice((DataSnapshot) payload, false);
                break;
            case 28:
                Toast.makeText(((ExportXlsTask) target).context, (String) payload, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
