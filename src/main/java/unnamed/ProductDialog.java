/*
 * Confirmation dialog shown before a store purchase. The two public show methods differ only in
 * the label of the positive button. Both build the body as the message, then the description, then
 * the price, with a blank line before each added part.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.valrotor.easybudget.R;

/**
 * Asks before a purchase: the product's title, message, price and description, with a button that
 * starts the purchase (subscribe or buy) and one that cancels.
 */
public final class ProductDialog {
    public final Context context;
    public final String title;
    public final String message;
    public final String productType;
    public final String productId;
    public final String price;
    public final String description;

    public ProductDialog(Context context, String title, String message, String productType, String productId, String price, String description) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.productType = productType;
        this.productId = productId;
        this.price = price;
        this.description = description;
    }

    public void showSubscription(boolean cancelable, DialogInterface.OnClickListener onConfirm) {
        show(cancelable, R.string.subscribe, onConfirm);
    }

    public void showOneTimePurchase(boolean cancelable, DialogInterface.OnClickListener onConfirm) {
        show(cancelable, R.string.purchase, onConfirm);
    }

    private void show(boolean cancelable, int buttonText, DialogInterface.OnClickListener onConfirm) {
        // A null message starts the body empty. With message null, description "D" and price "P",
        // the body is "\n\nD\n\nP", so it opens with the blank line.
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        // An empty or null description or price is left out together with its separator.
        if (!TextUtils.isEmpty(description)) text.append("\n\n").append(description);
        if (!TextUtils.isEmpty(price)) text.append("\n\n").append(price);
        // The negative button has no listener and only closes the dialog. Only the positive click
        // reaches onConfirm.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text.toString())
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, onConfirm)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
