/*
 * Array adapter for a MaterialAutoCompleteTextView that highlights the row whose text equals the
 * field's current text. updateColors derives two ColorStateLists from the view's m and l fields,
 * and getView builds that row's background from them while clearing the background of every other
 * row. The constructor calls updateColors once; later changes to those fields only apply after
 * another call.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.material.focus.FocusRingDrawable;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

public final class TintedArrayAdapter extends ArrayAdapter {
    public ColorStateList rippleColors;
    public ColorStateList textColors;
    public final MaterialAutoCompleteTextView view;

    public TintedArrayAdapter(MaterialAutoCompleteTextView materialAutoCompleteTextView, Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.view = materialAutoCompleteTextView;
        updateColors();
    }

    public final void updateColors() {
        MaterialAutoCompleteTextView materialAutoCompleteTextView = this.view;
        ColorStateList colorStateList = null;
        // The ripple list holds m's pressed colour for the pressed state and 0 for all others;
        // without m there is no ripple.
        if (materialAutoCompleteTextView.m != null) {
            int[] pressedState = {android.R.attr.state_pressed};
            this.rippleColors = new ColorStateList(new int[][]{pressedState, new int[0]}, new int[]{materialAutoCompleteTextView.m.getColorForState(pressedState, 0), 0});
        } else {
            this.rippleColors = null;
        }
        // The tint list needs both a non-zero l and m: selected and hovered states when not
        // pressed get x20.c of m's colour for that state and l, other states get l itself;
        // otherwise it stays null.
        if (materialAutoCompleteTextView.l != 0 && materialAutoCompleteTextView.m != null) {
            int[] hoveredState = {android.R.attr.state_hovered, -android.R.attr.state_pressed};
            int[] selectedState = {android.R.attr.state_selected, -android.R.attr.state_pressed};
            int colorForState = materialAutoCompleteTextView.m.getColorForState(selectedState, 0);
            int colorForState2 = materialAutoCompleteTextView.m.getColorForState(hoveredState, 0);
            int[] colors = {x20.c(colorForState, materialAutoCompleteTextView.l), x20.c(colorForState2, materialAutoCompleteTextView.l), materialAutoCompleteTextView.l};
            colorStateList = new ColorStateList(new int[][]{selectedState, hoveredState, new int[0]}, colors);
        }
        this.textColors = colorStateList;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            MaterialAutoCompleteTextView materialAutoCompleteTextView = this.view;
            Drawable background = null;
            // Only the row matching the field's text, and only when l is non-zero, gets a
            // background; contentEquals compares characters, so styled row text still matches.
            if (materialAutoCompleteTextView.getText().toString().contentEquals(textView.getText()) && materialAutoCompleteTextView.l != 0) {
                background = new ColorDrawable(materialAutoCompleteTextView.l);
                // Without a ripple list the plain colour is used untinted; with one, the tinted
                // colour becomes the ripple's content with no mask.
                if (this.rippleColors != null) {
                    background.setTintList(this.textColors);
                    RippleDrawable rippleDrawable = new RippleDrawable(this.rippleColors, background, null);
                    FocusRingDrawable focusRingDrawable = FocusRingDrawable.f(getContext(), rippleDrawable, null);
                    // FocusRingDrawable.f may return null, in which case g is not copied.
                    if (focusRingDrawable != null) {
                        focusRingDrawable.o.x = materialAutoCompleteTextView.g;
                    }
                    background = rippleDrawable;
                }
            }
            // Setting null clears any highlight a recycled convertView carried over.
            textView.setBackground(background);
        }
        return view;
    }
}
