/*
 * Background task that opens a writable database through the owner's activity context and, for
 * each of the localized debt and credit category names, calls renameMultiCategory with that name
 * and a fixed token when any transaction is found under it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.valrotor.easybudget.R;

public final class DefaultCategoriesTask extends AsyncTask<Void, Void, Void> {

    public final MigrationHelper owner;

    public DefaultCategoriesTask(MigrationHelper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final Void doInBackground(Void... params) {
        Context context = this.owner.activity;
        BudgetDatabase database = new OnlineSyncDao(context);

        database.openWritableDatabase();
        String categoryName = context.getString(R.string.debt);
        Cursor cursor = database.queryTransactionsByCategory(categoryName);
        // moveToFirst is false on an empty result, so the rename runs only when at least one
        // matching transaction exists; the cursor is closed either way before the variable is
        // reused.
        if (cursor.moveToFirst()) {
            database.renameMultiCategory(0, categoryName, "_debt_");
        }

        cursor.close();
        categoryName = context.getString(R.string.credit);
        cursor = database.queryTransactionsByCategory(categoryName);
        if (cursor.moveToFirst()) {
            database.renameMultiCategory(0, categoryName, "_credit_");
        }

        cursor.close();
        return null;
    }
}
