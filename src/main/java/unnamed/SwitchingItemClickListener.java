/*
 * One item-click listener class for two owners. With a nonzero kind, the owner is a
 * MaterialAutoCompleteTextView: the chosen item is copied into its text, the click goes on to the
 * view's own listener, and the popup is dismissed. With kind 0, the owner is an ae popup: the row
 * is selected in its adapter view, an item click is performed if a listener is set, and the popup
 * is dismissed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

public final class SwitchingItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;
    public final Object owner;

    public SwitchingItemClickListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        int kind = this.kind;
        Object owner = this.owner;
        if (kind != 0) {
            MaterialAutoCompleteTextView autoCompleteTextView = (MaterialAutoCompleteTextView) owner;
            v72 listPopupWindow = autoCompleteTextView.e;
            // A negative position means no row was clicked directly, so the popup's current
            // selection is used, or null if the popup is hidden; the false argument keeps setText
            // from re-filtering the dropdown.
            autoCompleteTextView.setText(MaterialAutoCompleteTextView.a(autoCompleteTextView, i < 0 ? (!listPopupWindow.z.isShowing() ? null : listPopupWindow.c.getSelectedItem()) : autoCompleteTextView.getAdapter().getItem(i)), false);
            AdapterView.OnItemClickListener onItemClickListener = autoCompleteTextView.getOnItemClickListener();
            if (onItemClickListener != null) {
                if (view != null && i >= 0) {
                    onItemClickListener.onItemClick(listPopupWindow.c, view, i, j);
                } else {
                    // Without a real view and position, the popup's selection is reported instead;
                    // a hidden popup reports a null view, position -1 and id Long.MIN_VALUE.
                    onItemClickListener.onItemClick(listPopupWindow.c, !listPopupWindow.z.isShowing() ? null : listPopupWindow.c.getSelectedView(), !listPopupWindow.z.isShowing() ? -1 : listPopupWindow.c.getSelectedItemPosition(), !listPopupWindow.z.isShowing() ? Long.MIN_VALUE : listPopupWindow.c.getSelectedItemId());
                }
            }
            listPopupWindow.dismiss();
            // Stops here so the kind 0 path below never runs for this owner.
            return;
        }
        ae popup = (ae) owner;
        AdapterView spinnerView = popup.G;
        spinnerView.setSelection(i);
        if (spinnerView.getOnItemClickListener() != null) {
            // An item click is performed only when a listener exists, with the adapter's id for
            // that row.
            spinnerView.performItemClick(view, i, popup.D.getItemId(i));
        }
        popup.dismiss();
    }
}
