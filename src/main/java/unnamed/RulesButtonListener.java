package unnamed;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Action 0 opens the new-rule screen; any other value starts a refresh.
 */
public final class RulesButtonListener implements View.OnClickListener {
    public final int action;
    public final UserRulesFragment owner;

    public RulesButtonListener(UserRulesFragment userRulesFragment, int i) {
        this.action = i;
        this.owner = userRulesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UserRulesFragment userRulesFragment = this.owner;
        switch (this.action) {
            case 0:
                // Clicks within 300 ms of the last accepted one are ignored. Both actions share
                // this static timestamp.
                if (SystemClock.elapsedRealtime() - UserRulesFragment.refreshInterval >= 300) {
                    UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();
                    Context context = userRulesFragment.activity;
                    Context applicationContext = context.getApplicationContext();
                    // Trial mode counts rules in its own database file.
                    SQLiteDatabase writableDatabase = (!AppContext.trialMode
                            ? new DatabaseHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                            : new DatabaseHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                    // The count is read and the database closed before any UI work.
                    int rulesCount = (int) DatabaseUtils.queryNumEntries(writableDatabase, "rules_table", null, null);
                    if (writableDatabase != null && writableDatabase.isOpen()) {
                        writableDatabase.close();
                    }
                    // At 100 or more rules a dialog is shown instead of the form.
                    if (rulesCount >= 100) {
                        DialogBuilder dialogBuilder = new DialogBuilder(userRulesFragment.activity);
                        AlertParams alertParams = (AlertParams) dialogBuilder.params;
                        alertParams.title = userRulesFragment.activity.getString(R.string.categorization_rules);
                        alertParams.message = userRulesFragment.activity.getString(R.string.max_rules_number);
                        dialogBuilder.setPositiveButton(userRulesFragment.activity.getString(R.string.ok), new DialogClickListener(8));
                        dialogBuilder.show();
                    } else {
                        BaseFragment fragment = new UserRulesFragment.NewRuleFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", UserRulesFragment.sourceType);
                        fragment.setArguments(bundle);
                        FragmentManagerHost fragmentManager = userRulesFragment.activity.getFragmentHost();
                        FragmentTransactionBuilder transaction = new FragmentTransactionBuilder(fragmentManager);
                        transaction.addOperation(R.id.fragment_container_internal, fragment, "fragment_rule_new", 1);
                        // This back-stack entry name is what the back button logic will see.
                        transaction.addToBackStack("keep_back_btn");
                        transaction.commitInternal(false);
                    }
                }
                return;
            default:
                if (SystemClock.elapsedRealtime() - UserRulesFragment.refreshInterval >= 300) {
                    // The timestamp is updated before the internet check, so an offline click
                    // still starts a new 300 ms window.
                    UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();
                    if (userRulesFragment.checkInternet()) {
                        WorkerTask workerTask = new WorkerTask(userRulesFragment, 2);
                        ThreadPoolExecutor threadPoolExecutor = AppContext.executor;
                        ViewUpdateDispatcher viewUpdateDispatcher = new ViewUpdateDispatcher(workerTask, 14);
                        threadPoolExecutor.execute(new TaskRunnable2(workerTask, viewUpdateDispatcher, null, 28));
                        // Hides the top message once the refresh is queued. A missing view is
                        // ignored; 8 is View.GONE.
                        View findViewById = userRulesFragment.rootView.findViewById(R.id.textview_user_rules_top_mex);
                        if (findViewById != null) {
                            findViewById.setVisibility(8);
                        }
                    }
                }
                return;
        }
    }
}
