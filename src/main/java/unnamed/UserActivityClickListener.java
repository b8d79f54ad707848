/*
 * Click listener that opens UserActivity from the stored context on every click. Both switch
 * branches start the same intent, so mode does not change the behavior.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valrotor.easybudget.userAndSync.UserActivity;

public final class UserActivityClickListener implements View.OnClickListener {

    public final int mode;
    public final Context context;

    public UserActivityClickListener(Context context, int mode)
    {
        this.mode=mode;
        this.context = context;
    }

    public void onClick(View view)
    {
        switch (mode) {
            case 0 -> {
                Intent account = new Intent(context, UserActivity.class);
                // The intent carries no extras or flags.
                context.startActivity(account);
            }
            default -> {
                Intent account = new Intent(context, UserActivity.class);
                context.startActivity(account);
            }
        }
    }
}
