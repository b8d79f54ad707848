/*
 * Dialog button handler whose action is fixed by the kind chosen at construction. Kinds 6, 7, 13,
 * 17, 19, 21, 22, 24, 25 and 27 cancel the dialog, and all other kinds dismiss it.
 */
package unnamed;

import android.content.DialogInterface;

import com.valrotor.easybudget.AccountsFragment;

public final class DialogButtonListener implements DialogInterface.OnClickListener
{
    public final int kind;

    public DialogButtonListener(final int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // The clicked button index is never consulted, so only kind decides. cancel() runs the
        // dialog's cancel listener before closing it, while dismiss() just closes it, so moving a
        // kind between the two changes which listeners fire.
        switch (this.kind) {
            case 0 -> dialog.dismiss();

            case 1 -> dialog.dismiss();

            case 2 -> dialog.dismiss();

            case 3 -> dialog.dismiss();

            case 4 -> dialog.dismiss();

            case 5 -> dialog.dismiss();

            case 6 -> dialog.cancel();

            case 7 -> dialog.cancel();

            case 8 -> dialog.dismiss();

            case 9 -> dialog.dismiss();

            case 10 -> dialog.dismiss();

            case 11 -> {
                int ix = AccountsFragment.generatedViewId;
                dialog.dismiss();
            }

            case 12 -> dialog.dismiss();

            case 13 -> dialog.cancel();

            case 14 -> dialog.dismiss();

            case 15 -> dialog.dismiss();

            case 16 -> dialog.dismiss();

            case 17 -> dialog.cancel();

            case 18 -> dialog.dismiss();

            case 19 -> dialog.cancel();

            case 20 -> dialog.dismiss();

            case 21 -> dialog.cancel();

            case 22 -> dialog.cancel();

            case 23 -> dialog.dismiss();

            case 24 -> dialog.cancel();

            case 25 -> dialog.cancel();

            case 26 -> dialog.dismiss();

            case 27 -> dialog.cancel();

            case 28 -> {
                int ix = BankSyncFragment.viewMode;
                dialog.dismiss();
            }

            // Any kind outside 0 to 28 also dismisses, so an unexpected value still closes the
            // dialog.
            default -> dialog.dismiss();
        }
    }
}
