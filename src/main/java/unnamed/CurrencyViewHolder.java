/*
 * Keeps the four text views of a currency list row; the constructor leaves them null, so the
 * creator must assign them before binding.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Row of the currency list (item_currency). */
public final class CurrencyViewHolder extends RecyclerView.ViewHolder {
    public TextView codeView;
    public TextView nameView;
    public TextView englishNameView;
    public TextView signsView;

    public CurrencyViewHolder(View itemView) {
        super(itemView);
    }
}
