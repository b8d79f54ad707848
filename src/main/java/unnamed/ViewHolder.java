/*
 * Plain holder for a list row's root view and its name, value and date text views.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class ViewHolder {
    public TextView nameView;
    public TextView valueView;
    public TextView dateView;
    public View rootView;
}
