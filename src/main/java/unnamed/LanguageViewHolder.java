/*
 * Holds the text views of one language-list row, so a RecyclerView can reuse the row.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Row of the language list (item_language). */
public final class LanguageViewHolder extends RecyclerView.ViewHolder {
    public TextView flagView;
    public TextView nativeNameView;
    public TextView englishNameView;

    /**
     * The constructor leaves all three view fields null, so they must be assigned before the row
     * is bound.
     */
    public LanguageViewHolder(View itemView) {
        super(itemView);
    }
}
