/*
 * RecyclerView holder that looks up the textview_text TextView once, when the holder is created,
 * so binding can reuse it.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.valrotor.easybudget.R;

public final class TextViewHolder extends RecyclerView.ViewHolder {
   public final TextView textView;

   public TextViewHolder(View view) {
      super(view);
      this.textView = view.findViewById(R.id.textview_text);
   }
}
