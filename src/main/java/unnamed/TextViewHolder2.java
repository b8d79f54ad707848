package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.valrotor.easybudget.R;

/**
 * Looks up textview_text once per item view so binding needs no further search.
 */
public final class TextViewHolder2 extends RecyclerView.ViewHolder
{
    public final TextView textView;

    public TextViewHolder2(final View view) {
        super(view);
        this.textView = (TextView)view.findViewById(R.id.textview_text);
    }
}
