/*
 * Reads the templates of the fragment's selected type from the database and builds a new
 * management adapter for them. TemplateReorderCallback runs it on AppContext.executor after a drag
 * ends. It returns false and leaves the fragment untouched when no activity is attached. Otherwise
 * it writes fragment.pendingItems and fragment.templatesAdapter and returns true.
 */
package com.valrotor.easybudget;

import androidx.appcompat.app.AppCompatActivity;
import java.util.concurrent.Callable;

import unnamed.BudgetDatabase;

public final class TemplatesLoadTask implements Callable {
    public final PreferencesFragments.TemplatesManagementFragment fragment;
    /**
     * Passed unchanged to the database query that picks the templates.
     */
    public final boolean refresh;
    public final int mode;

    public TemplatesLoadTask(PreferencesFragments.TemplatesManagementFragment fragment, boolean refresh, int mode) {
        super();
        this.fragment = fragment;
        this.refresh = refresh;
        this.mode = mode;
    }

    @Override
    public Object call() {
        AppCompatActivity activity = fragment.activity;

        if (activity == null) {
            return false;
        }

        BudgetDatabase database = new BudgetDatabase(activity);
        // The connection is opened before the query and closed right after it, so none stays open
        // between runs.
        database.openWritableDatabase();
        fragment.pendingItems = database.getRecurrentTransactionsByType(fragment.selectedEi, refresh);
        database.close();
        int templateMode;

        // Type 0 gets adapter mode 0, and every other type gets mode 4.
        if (fragment.selectedEi == 0) {
            templateMode = 0;
        } else {
            templateMode = 4;
        }

        fragment.templatesAdapter = new TemplateManagementAdapter(fragment, fragment.pendingItems, templateMode);
        return true;
    }
}
