/*
 * Holds the row's single TextView, looked up once from the inflated view so binding code can set
 * its text directly.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.valrotor.easybudget.R;

public final class ArchivedCountViewHolder extends RecyclerView.ViewHolder
{
    public final TextView textView;

    public ArchivedCountViewHolder(final View view) {
        super(view);
        this.textView = view.findViewById(R.id.textview_text);
    }
}
