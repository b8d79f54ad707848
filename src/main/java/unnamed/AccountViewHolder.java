/*
 * Caches the child views of one account-list row for a RecyclerView adapter: the constructor looks
 * each view up once by its layout id and stores it in a public final field, so binding code can
 * set text, icons, the switch and click targets without searching the view tree again.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.valrotor.easybudget.R;

public final class AccountViewHolder extends RecyclerView.ViewHolder {
    public final TextView extraInfoView;
    public final View dividerView;
    public final LinearLayout contentView;
    public final TextView nameText;
    public final TextView balanceText;
    public final CardView cardView;
    public final ImageView syncIcon;
    public final View deleteButton;
    public final View detailsButton;
    public final SwitchMaterial visibilitySwitch;

    public AccountViewHolder(View view) {
        super(view);
        // The casts assume the row layout declares these widget types; a different type throws
        // ClassCastException here, and an id absent from the layout leaves its field null.
        this.contentView = (LinearLayout) view.findViewById(R.id.linearlayout_item_account_list);
        this.nameText = (TextView) view.findViewById(R.id.textview_item_account_list_name);
        // extraInfoView is bound to the row's currency text view.
        this.extraInfoView = (TextView) view.findViewById(R.id.textview_item_account_list_currency);
        this.balanceText = (TextView) view.findViewById(R.id.textview_item_account_list_value);
        this.dividerView = view.findViewById(R.id.view_item_account_list_divider);
        this.cardView = (CardView) view.findViewById(R.id.cardview_item_account_list);
        this.syncIcon = (ImageView) view.findViewById(R.id.imageview_item_account_list_sync);
        // The transfer button of the row.
        this.deleteButton = view.findViewById(R.id.imageview_item_account_list_transfer);
        this.detailsButton = view.findViewById(R.id.imageview_item_account_list_details);
        this.visibilitySwitch = (SwitchMaterial) view.findViewById(R.id.switch_item_account_list_visibility);
    }
}
