package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.R;

/** The title row of a transactions list (the account, card, budget or debt shown). */
public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView accountText;

    public TitleViewHolder(View itemView) {
        super(itemView);
        accountText = itemView.findViewById(R.id.textview_text);
    }
}
