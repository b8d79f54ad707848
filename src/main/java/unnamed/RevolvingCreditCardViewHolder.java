/*
 * Holds the views of one credit card list item, so a RecyclerView adapter can bind the name, the
 * used and total limit, the percentage and the two progress indicators. The adapter can also
 * attach handlers to the add, details, manual payment and options controls. Every view is looked
 * up once, by resource id, in the constructor.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public class RevolvingCreditCardViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView usedLimitView;
    public final TextView limitView;
    public final TextView percentageView;
    public final LinearProgressIndicator belowProgress;
    public final LinearProgressIndicator aboveProgress;
    public final CardView cardView;
    /**
     * The four action controls are kept as plain View references, so any view type in the layout
     * works with click listeners.
     */
    public final View addButton;
    public final View detailsButton;
    public final View manualPaymentButton;
    public final View optionsButton;

    public RevolvingCreditCardViewHolder(View view) {
        super(view);

        // A missing id leaves that field null, and the adapter would then fail when it binds the
        // field.
        nameView = view.findViewById(R.id.textview_item_credit_card_name);
        usedLimitView = view.findViewById(R.id.textview_item_credit_card_used_limit);
        limitView = view.findViewById(R.id.textview_item_credit_card_limit);
        percentageView = view.findViewById(R.id.textview_item_credit_card_completion_percentage);
        belowProgress = view.findViewById(R.id.progressbar_item_credit_card_below);
        aboveProgress = view.findViewById(R.id.progressbar_item_credit_card_above);
        cardView = view.findViewById(R.id.cardview_item_credit_card);
        addButton = view.findViewById(R.id.imageview_item_credit_card_add);
        detailsButton = view.findViewById(R.id.imageview_item_credit_card_details);
        manualPaymentButton = view.findViewById(R.id.imageview_item_credit_card_manual_payment);
        optionsButton = view.findViewById(R.id.imageview_item_credit_card_options);
    }
}
