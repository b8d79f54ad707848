/*
 * Handles the template management buttons by action. Action 0 restores the normal view: the FAB,
 * tab layout and reorder button are shown and the bottom button bar is hidden. Action 1 first
 * writes database positions in cursor order, then restores the same view. Actions 2 and 3 call
 * openNewTemplateOrUpgrade with 0 or 1, and any other action hides the FABs, tabs and reorder
 * button and shows the bottom bar. Actions 0, 1 and the default share a 400 ms debounce through
 * the static PreferencesFragments.lastClickTime, so a tap on one of these buttons briefly blocks
 * the others. Each view change sets owner.pendingReload and queues a TemplatesLoadTask on
 * AppContext.executor.
 */
package unnamed;

import android.database.Cursor;
import com.google.android.material.snackbar.Snackbar;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.TemplatesLoadTask;
import com.valrotor.easybudget.PreferencesFragments;
import com.valrotor.easybudget.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Click listener for the template management buttons of TemplatesManagementFragment; the action selects the button.
 */
public final class PreferencesClickListener implements View.OnClickListener {
    public final int action;
    public final PreferencesFragments.TemplatesManagementFragment owner;

    public PreferencesClickListener(PreferencesFragments.TemplatesManagementFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                // elapsedRealtime is monotonic, so wall-clock changes do not affect the debounce;
                // taps within 400 ms of the last accepted tap are ignored.
                if ((SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime) >= 400L) {
                    PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();

                    PreferencesFragments.TemplatesManagementFragment owner = this.owner;
                    owner.pendingReload = false;

                    // A selectedEi of 0 shows the red FAB; any other value shows the green one.
                    if (owner.selectedEi == 0) ((FloatingActionButton) owner.rootView.findViewById(owner.redFabId)).show();
                    else ((FloatingActionButton) owner.rootView.findViewById(owner.greenFabId)).show();

                    owner.rootView.findViewById(R.id.tablayout_preferences_categ_temp).setVisibility(View.VISIBLE);
                    owner.rootView.findViewById(R.id.button_preferences_templates_alphabetical_reorder).setVisibility(View.VISIBLE);
                    owner.rootView.findViewById(R.id.linearlayout_preferences_categ_temp_management_bottom_buttons).setVisibility(View.GONE);

                    // The same task object is passed to TaskRunnable2 both directly and wrapped in
                    // ViewUpdateDispatcher kind 13.
                    TemplatesLoadTask loadRunnable = new TemplatesLoadTask(owner, false, 1);
                    ViewUpdateDispatcher updateRunnable = new ViewUpdateDispatcher(loadRunnable, 13);
                    AppContext.executor.execute(new TaskRunnable2(loadRunnable, updateRunnable, null, 28));
                }
                break;
            case 1:
                if ((SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime) >= 400L) {
                    PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();

                    // These database writes run synchronously inside onClick, unlike the reload,
                    // which goes to the executor.
                    BudgetDatabase db = new BudgetDatabase(owner.activity);
                    db.openWritableDatabase();
                    Cursor c = db.queryRecurrentTransactions(owner.selectedEi, true);
                    // Example: three rows with ids 7, 3 and 9 in cursor order get positions 0, 1
                    // and 2, so any gaps in the old numbering are removed.
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndexOrThrow("_id");
                        int position = 0;

                        do {
                            if (owner.selectedEi == 1) db.updateRecurrentPosition(c.getInt(columnIndex), position);
                            else db.updateRecurrentPosition(c.getInt(columnIndex), position);

                            position++;
                        }
                        while (c.moveToNext());
                    }

                    // The cursor and database are closed before the reload is queued.
                    c.close();
                    db.close();

                    owner.pendingReload = false;

                    owner.rootView.findViewById(R.id.tablayout_preferences_categ_temp).setVisibility(View.VISIBLE);
                    owner.rootView.findViewById(R.id.button_preferences_templates_alphabetical_reorder).setVisibility(View.VISIBLE);
                    owner.rootView.findViewById(R.id.linearlayout_preferences_categ_temp_management_bottom_buttons).setVisibility(View.GONE);

                    // Unlike action 0, this reload passes 0 as the third argument.
                    TemplatesLoadTask loadRunnable = new TemplatesLoadTask(owner, false, 0);
                    ViewUpdateDispatcher updateRunnable = new ViewUpdateDispatcher(loadRunnable, 13);
                    AppContext.executor.execute(new TaskRunnable2(loadRunnable, updateRunnable, null, 28));

                    if (owner.selectedEi == 0) ((FloatingActionButton) owner.rootView.findViewById(owner.redFabId)).show();
                    else ((FloatingActionButton) owner.rootView.findViewById(owner.greenFabId)).show();

                    // Shows the preference_saved message anchored to the fragment's root view.
                    BundleUtils.showMessage(owner.activity, R.string.preference_saved, owner.rootView, 0);
                }
                break;
            case 2:
                ((PreferencesFragments.TemplatesManagementFragment) null).openNewTemplateOrUpgrade(owner.activity, 0, 0);
                break;
            case 3:
                ((PreferencesFragments.TemplatesManagementFragment) null).openNewTemplateOrUpgrade(owner.activity, 1, 0);
                break;
            default:
                if ((SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime) >= 400L) {
                    PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();

                    // A negative selectedEi ignores the tap, although lastClickTime has already
                    // been updated, so the debounce still applies.
                    if (owner.selectedEi >= 0) {
                        owner.pendingReload = true;

                        ((FloatingActionButton) owner.rootView.findViewById(owner.redFabId)).hide();
                        ((FloatingActionButton) owner.rootView.findViewById(owner.greenFabId)).hide();

                        owner.rootView.findViewById(R.id.tablayout_preferences_categ_temp).setVisibility(View.GONE);
                        owner.rootView.findViewById(R.id.button_preferences_templates_alphabetical_reorder).setVisibility(View.GONE);
                        owner.rootView.findViewById(R.id.linearlayout_preferences_categ_temp_management_bottom_buttons).setVisibility(View.VISIBLE);

                        // This is the only path that passes true as the second argument.
                        TemplatesLoadTask loadRunnable = new TemplatesLoadTask(owner, true, 1);
                        ViewUpdateDispatcher updateRunnable = new ViewUpdateDispatcher(loadRunnable, 13);
                        AppContext.executor.execute(new TaskRunnable2(loadRunnable, updateRunnable, null, 28));
                    }
                }
                break;
        }
    }
}
