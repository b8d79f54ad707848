/*
 * Holds a row view and looks up its textview_text child once, so binding code can set the text
 * without searching the view again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.R;

public final class TextItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView text;

    public TextItemViewHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.textview_text);
    }
}
