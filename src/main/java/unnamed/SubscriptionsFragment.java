/*
 * Shows the subscriptions list screen. onCreateView stores the host activity, reads the page theme
 * color (default 3) and inflates the themed layout. onViewCreated relies on both: it styles the
 * toolbar, adds a help hint, sets up the list and starts a background SubscriptionsSummaryTask. It
 * then wires the add button and, for non-pro users, queues a ConfirmationFragment carrying the
 * pro-only message. refreshSubscriptions reruns the same load on demand.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.concurrent.ThreadPoolExecutor;

public class SubscriptionsFragment extends Fragment {
    /**
     * Null until onCreateView runs; refreshSubscriptions checks it before loading.
     */
    public AppCompatActivity activity;
    /**
     * Read from scheduled_tr_page_theme_color, and used both to inflate the layout and to style
     * the toolbar.
     */
    public int themeColor;
    public View rootView;
    public static long lastClickTime = 0;
    public static int sourceType = 0;
    public static int scrollPosition = 0;

    @Override // unnamed.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppCompatActivity hostActivity = (AppCompatActivity) getActivity();
        this.activity = hostActivity;
        SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(hostActivity);
        sharedPreferences.getBoolean("accounts_with_different_currency", false);
        this.themeColor = sharedPreferences.getInt("scheduled_tr_page_theme_color", 3);
        return ThemeHelper.inflateThemed(this.activity, R.layout.fragment_subscriptions, layoutInflater, viewGroup, this.themeColor);
    }

    @Override // unnamed.Fragment
    public final void onResume() {
        super.onResume();
        // Logs a screen view on every resume, not only the first display.
        Analytics.logScreen(this.activity, "Fragment Subscriptions", getClass().getSimpleName());
    }

    @Override // unnamed.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        boolean z;
        this.rootView = view;
        int i = this.themeColor;
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        Toolbar toolbar = (Toolbar) this.activity.findViewById(R.id.toolbar);
        toolbar.setTitle(this.activity.getString(R.string.subscriptions));
        new ThemeHelper(this.activity, 1).styleToolbar(toolbar, i, 0);
        TextView textView = (TextView) this.rootView.findViewById(R.id.textview_subscriptions_info);
        // The hint is built as HTML: the description, a line break, then the learn-more text
        // inside a colored font tag.
        MainActivity.showHelpHint(this.activity, textView, textView, StringUtils.concat(this.activity.getString(R.string.subscriptions_based_on_st), "<br><font color=\"#2196F3\">", this.activity.getString(R.string.learn_more), "</font>"), "https://app.example/faq/answer/transactions/faq-track-subscriptions", true);
        // True only on a tablet in landscape (orientation value 2), and it later forces the pro
        // dialog's fifth showFragment argument on.
        boolean landscapeTablet = AppContext.isTablet(this.activity) && this.activity.getResources().getConfiguration().orientation == 2;
        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclerview_subscriptions_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        SubscriptionsSummaryTask loadTask = new SubscriptionsSummaryTask(this);
        ThreadPoolExecutor threadPoolExecutor = AppContext.executor;
        ViewUpdateDispatcher viewUpdateDispatcher = new ViewUpdateDispatcher(loadTask, 25);
        // The load runs on the shared AppContext.executor pool rather than the calling thread;
        // refreshSubscriptions repeats this same setup.
        threadPoolExecutor.execute(new TaskRunnable2(loadTask, viewUpdateDispatcher, null, 28));
        FloatingActionButton floatingActionButton = (FloatingActionButton) this.rootView.findViewById(R.id.fab_add_new_subscription);
        floatingActionButton.setOnClickListener(new DispatchClickListener(this, 1));
        ((NestedScrollView) this.rootView.findViewById(R.id.nestedscrollview_subscriptions)).setOnScrollChangeListener(new FabScrollListener(floatingActionButton, 1));
        // In this non-pro branch, z is true within the install window. For example, installed 10
        // days ago on a portrait phone, the add button stays, EXTRA_TYPE is 1 and the fifth
        // showFragment argument is true. Installed 40 days ago, the button is hidden, EXTRA_TYPE
        // is 0, and that argument is true only on a landscape tablet.
        if (!AppFlags.isPro) {
            // Installed within the last 31 days.
            if (AppContext.getFirstInstallTime(this.activity) > System.currentTimeMillis() - 2678400000L) {
                z = true;
            } else {
                z = false;
            }
            if (!z) {
                floatingActionButton.setVisibility(8);
            }
            Fragment confirmationFragment = new ConfirmationFragment();
            Bundle bundle1 = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 1, "com.valrotor.easybudget.VARIABLE_2");
            bundle1.putString("com.valrotor.easybudget.VARIABLE_3", this.activity.getString(R.string.subscriptions));
            bundle1.putString("com.valrotor.easybudget.VARIABLE_4", this.activity.getString(R.string.only_pro_user));
            bundle1.putInt("com.valrotor.easybudget.EXTRA_TYPE", !z ? 0 : 1);
            bundle1.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
            confirmationFragment.setArguments(bundle1);
            // The dialog is queued on every view creation for non-pro users, whether or not the
            // install window is still open.
            MainActivity.showFragment(this.activity, 5, confirmationFragment, null, z || landscapeTablet, null, false);
        }
        ErrorReporter.prepareView(this.rootView.findViewById(R.id.linearlayout_subscriptions_scroll));
        ErrorReporter.applyFabInsets(floatingActionButton, null);
    }

    public final void refreshSubscriptions() {
        // Skips the reload before onCreateView or onViewCreated has run, and whenever the view is
        // not attached to a window. Each accepted call starts a new task without waiting for an
        // earlier one.
        if (this.activity != null && this.rootView != null && this.rootView.isAttachedToWindow()) {
            SubscriptionsSummaryTask loadTask = new SubscriptionsSummaryTask(this);
            ThreadPoolExecutor threadPoolExecutor = AppContext.executor;
            ViewUpdateDispatcher viewUpdateDispatcher = new ViewUpdateDispatcher(loadTask, 25);
            threadPoolExecutor.execute(new TaskRunnable2(loadTask, viewUpdateDispatcher, null, 28));
        }
    }
}
