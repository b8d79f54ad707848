package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button that only closes its dialog; kind tells the callers' buttons apart.
 */
public final class ClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
