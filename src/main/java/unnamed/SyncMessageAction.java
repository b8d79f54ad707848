package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * Tap on the Overview "data not saved online" banner: opens the user screen, where the
 * synchronization is set up (kind 0: a signed-in user whose sync is not ready, 1: no user).
 */
public final class SyncMessageAction implements View.OnClickListener {
    public final Context context;
    public final int kind;

    public SyncMessageAction(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("com.valrotor.easybudget.VARIABLE_1", false);
        intent.putExtra("com.valrotor.easybudget.VARIABLE_2", false);
        context.startActivity(intent);
    }
}
