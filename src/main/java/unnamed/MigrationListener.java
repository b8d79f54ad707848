package unnamed;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.onlineDataModels.CategoryOnlineData;

/**
 * Result of an online read started by MigrationHelper. Kind 3 (categories changed since 2024):
 * a subcategory that is online and known locally by its online id, but whose local row no
 * longer reads back, is deleted locally (the repair of DispatchRunnable3 case 6), on the executor.
 */
public final class MigrationListener implements ValueEventListener {
    public final MigrationHelper helper;
    public final int kind;

    public MigrationListener(MigrationHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (!snapshot.exists()) {
            return;
        }
        AppContext.executor.execute(() -> {
            BudgetDatabase budgetDatabase = new OnlineSyncDao(helper.activity);
            budgetDatabase.openWritableDatabase();
            for (DataSnapshot child : snapshot.getChildren()) {
                CategoryOnlineData categoryOnlineData = child.getValue(CategoryOnlineData.class);
                if (categoryOnlineData == null) continue;
                categoryOnlineData.setOnlineId(child.getKey());
                if (!android.text.TextUtils.isEmpty(categoryOnlineData.getParentId()) && categoryOnlineData.getState() != 0) {
                    Category categoryByOnlineId = budgetDatabase.getCategoryByOnlineId(categoryOnlineData.getOnlineId());
                    if (categoryByOnlineId != null && budgetDatabase.getCategory(categoryByOnlineId.id) == null) {
                        budgetDatabase.deleteCategory(categoryByOnlineId, false);
                    }
                }
            }
            budgetDatabase.close();
        });
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
