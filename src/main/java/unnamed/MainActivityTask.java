/*
 * Runnable posted for MainActivity with three jobs chosen by kind. Kind 0 runs deferred setup
 * while the activity is still alive. Kind 1 starts a pro-status check in the background unless the
 * launch came from the widget or asked for the store screen. Any other kind pushes a settings
 * message fragment onto the back stack.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

import java.util.concurrent.ThreadPoolExecutor;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int input) {
        this.kind = input;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                int i = MainActivity.state;
                // Skips setup when the activity is finishing or destroyed by the time the task
                // runs.
                if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                    return;
                }
                this.activity.runDeferredSetup();
                return;
            case 1:
                int i2 = MainActivity.state;
                ProStatusChecker checker = new ProStatusChecker(this.activity);
                // A null intent also skips the check, as does either launch flag being true.
                if (this.activity.getIntent() != null && !this.activity.getIntent().getBooleanExtra("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", false) && !this.activity.getIntent().getBooleanExtra("com.valrotor.easybudget.DISPLAY_STORE_ACTIVITY", false)) {
                    // The subscription flag is read from remote config before the worker starts,
                    // so the background task sees it.
                    checker.proSubscription = checker.remoteConfig.getBoolean("pro_is_subscription");
                    ThreadPoolExecutor threadPoolExecutor = AppContext.executor;
                    WorkerTask workerTask = new WorkerTask(checker, 1);
                    // WorkerTask runs on the shared executor, with ChartRunnable2 passed as the
                    // second task.
                    threadPoolExecutor.execute(new TaskRunnable2(workerTask, new ChartRunnable2(checker, 7), null, 28));
                    return;
                }
                return;
            default:
                int i3 = MainActivity.state;
                Fragment messageFragment = new SettingsFragment.MessageFragment();
                Bundle b = new Bundle();
                // VARIABLE_1 = 2 is the argument the message fragment receives.
                b.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                messageFragment.setArguments(b);
                FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
                // add leaves any existing fragment in the container beneath the message. Because
                // of addToBackStack, a back press removes only the message.
                transaction.add(R.id.fragment_container_internal, messageFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();
                return;
        }
    }
}
