/*
 * Dialog click handler that asks the system to show url through an ACTION_VIEW intent; either mode
 * takes the same path.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class UrlOpenClickListener implements DialogInterface.OnClickListener {

    public final String url;
    public final Context context;
    public final int mode;

    public UrlOpenClickListener(Context context, String url, int mode) {
        this.mode = mode;
        this.context = context;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            try {
                // Any failure, such as no activity able to handle the link or a null url, is
                // swallowed, so the tap simply does nothing.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception ignored) {
            }
        } else {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception ignored) {
            }
        }
    }
}
