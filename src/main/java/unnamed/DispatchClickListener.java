/*
 * Routes a click to one of several screen actions, chosen by the integer given at construction.
 * The paired target object is cast to the type that action needs. Most branches pop a fragment
 * back stack, dismiss a dialog or start an activity. Three of them ignore rapid repeat taps
 * through a static per-screen timestamp taken from SystemClock.elapsedRealtime, and they write
 * that timestamp before acting, so the window starts at the accepted tap. Action values with no
 * case leave the click without effect.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;

public final class DispatchClickListener implements View.OnClickListener {
    public final int action;
    /**
     * The runtime type must match the cast in the branch that action selects; any other type
     * throws ClassCastException on click.
     */
    public final Object target;

    public DispatchClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        Object target = this.target;
        // In case 11, masked stays true only while the field currently masks its text.
        boolean masked = true;
        // Cases 0, 2, 5 and 8 each pop the back stack of a different owner, case 6 goes through
        // the activity's back dispatcher, and case 7 dismisses a dialog.
        switch (action) {
            case 0:
                ((com.valrotor.easybudget.earningsAndTracking.StoreFragment.IconPackPreviewFragment) target).hostActivity.getSupportFragmentManager().popBackStack();
                return;
            case 1:
                SubscriptionsFragment subscriptionsFragment = (SubscriptionsFragment) target;
                // This window is 200 ms, shorter than the 400 ms used by the summary and sync
                // branches. For example, a tap at 1000 ms and another at 1150 ms run only the
                // first.
                if (SystemClock.elapsedRealtime() - SubscriptionsFragment.lastClickTime >= 200) {
                    SubscriptionsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    // The static sourceType is reset to 0 before the add-transaction screen opens,
                    // and its argument bundle also carries VARIABLE_4 set to true.
                    SubscriptionsFragment.sourceType = 0;
                    com.valrotor.easybudget.AddTransactionFragment addTransactionFragment = new com.valrotor.easybudget.AddTransactionFragment();
                    Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.EI", 0, 1, "com.valrotor.easybudget.EXTRA_TYPE");
                    bundle.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                    addTransactionFragment.setArguments(bundle);
                    MainActivity.showFragment(subscriptionsFragment.activity, 3, addTransactionFragment, "fragment_add_transaction", true, null, false);
                    return;
                }
                return;
            case 2:
                ((SummaryFragment.OptionsFragment) target).activity.getSupportFragmentManager().popBackStack();
                return;
            case 3:
                SummaryFragment summaryFragment = ((SummaryAdapter) target).fragment;
                // The window lives in SummaryFragment's static lastClickTime. A tap at 1000 ms
                // followed by one at 1300 ms runs only the first.
                if (SystemClock.elapsedRealtime() - SummaryFragment.lastClickTime >= 400) {
                    SummaryFragment.lastClickTime = SystemClock.elapsedRealtime();
                    // dataVersion is bumped, resetPending is cleared, and the list's
                    // layout-manager state is saved, all before TaskRunnable2 with code 28 is
                    // queued on AppContext.executor with the summary loader.
                    summaryFragment.dataVersion++;
                    SummaryLoadTask summaryLoadTask = summaryFragment.summaryLoader;
                    summaryLoadTask.resetPending = false;
                    RecyclerView recyclerView = (RecyclerView) summaryLoadTask.fragment.rootView.findViewById(R.id.recyclerview_summary_list);
                    if (recyclerView != null) {
                        // The list must have a layout manager attached; the state is only captured
                        // when the RecyclerView is found in rootView.
                        summaryLoadTask.layoutState = recyclerView.getLayoutManager().onSaveInstanceState();
                    }
                    AppContext.executor.execute(new TaskRunnable2((Object) summaryFragment.summaryLoader, (Object) null, (Object) null, 28));
                    return;
                }
                return;
            case 4:
                SyncFragment syncFragment = (SyncFragment) target;
                // The timestamp is written even when the connection check below then fails, so a
                // tap without internet still starts a new 400 ms window.
                if (SystemClock.elapsedRealtime() - SyncFragment.lastClickTime >= 400) {
                    SyncFragment.lastClickTime = SystemClock.elapsedRealtime();
                    // Only with a connection: refresh, then hide the no-internet notice.
                    if (syncFragment.checkInternetConnection()) {
                        syncFragment.refreshDevices();
                        View view2 = syncFragment.rootView.findViewById(R.id.textview_user_no_internet_access);
                        if (view2 != null) {
                            view2.setVisibility(View.GONE);
                        }
                        return;
                    }
                    return;
                }
                return;
            case 5:
                ((Fragment_Tools.WebViewFragment) target).activity.getSupportFragmentManager().popBackStack();
                return;
            case 6:
                ((TransactionTransformFragment) target).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 7:
                ((androidx.appcompat.app.AlertDialog) target).dismiss();
                return;
            case 8:
                ((IconListFragment) target).getParentFragmentManager().popBackStack();
                return;
            case 9:
                MainActivity mainActivity = (MainActivity) target;
                Intent intent = new Intent(mainActivity, UserActivity.class);
                intent.putExtra("com.valrotor.easybudget.VARIABLE_1", false);
                intent.putExtra("com.valrotor.easybudget.VARIABLE_2", false);
                // Both extras are false for this launch, and request code 1 is the one returned
                // with the result to MainActivity.
                mainActivity.startActivityForResult(intent, 1);
                return;
            case 10:
                // primary must be a Context and secondary a DrawerLayout; the drawers close after
                // the store activity is started.
                MultiTypeHolder multiTypeHolder = (MultiTypeHolder) target;
                Context context = (Context) multiTypeHolder.primary;
                context.startActivity(new Intent(context, StoreActivity.class));
                ((DrawerLayout) multiTypeHolder.secondary).closeDrawers();
                return;
            /* Left out: material password-toggle end icon and time-picker chip internals (the served material does these itself) and ads SDK click handlers (not served); no app path reaches them.
            case 11:
                // Toggles password masking and keeps the caret position. A selection end of -1 is
                // not restored.
                eq2 passwordToggle = (eq2) target;
                TextView textView = passwordToggle.f;
                if (textView != null) {
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordToggle.f;
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        masked = false;
                    }
                    if (masked) {
                        passwordToggle.f.setTransformationMethod(null);
                    } else {
                        passwordToggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordToggle.f.setSelection(selectionEnd);
                    }
                    passwordToggle.p();
                    return;
                }
                return;
            case 12:
                ((com.google.android.material.timepicker.h) target).a((Integer) view.getTag(R.id.selection_type));
                return;
            case 13:
                dramerex.ds0.a((dramerex.ds0) target, view);
                return;
            case 14:
                dramerex.r00.a((dramerex.lv2) target, view);
                return;
            // Every action code above 14 lands in this branch.
            default:
                dramerex.xo1.a((dramerex.xo1) target, view);
                return;
            */
        }
    }
}
