/*
 * Holds the views of one archived credit card row, looked up once by id when the holder is created
 * so binding can reuse them.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.R;

public final class ArchivedCreditCardViewHolder extends RecyclerView.ViewHolder {
    public final View optionsButton;
    public final CardView cardView;
    public final View detailsButton;
    public final TextView nameText;

    public ArchivedCreditCardViewHolder(View view) {
        // Each field is null if the inflated layout lacks that id, since findViewById returns null
        // for a missing view.
        super(view);
        this.nameText = view.findViewById(R.id.textview_item_credit_card_name);
        this.cardView = view.findViewById(R.id.cardview_item_credit_card);
        this.detailsButton = view.findViewById(R.id.imageview_item_credit_card_details);
        this.optionsButton = view.findViewById(R.id.imageview_item_credit_card_options);
    }
}
