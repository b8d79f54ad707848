package unnamed;

import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.R;

public final class TextViewHolder3 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView textView;

    public TextViewHolder3(View view) {
        super(view);
        // Looked up once per holder. findViewById returns null if the layout has no textview_text.
        this.textView = (TextView) view.findViewById(R.id.textview_text);
    }
}
