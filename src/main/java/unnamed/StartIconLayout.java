/*
 * Horizontal strip at the start of a text input layout that holds an optional start icon followed
 * by prefix text. The constructor reads the icon's tint, drawable, description, checkable flag,
 * size and scale type, along with the prefix's appearance and text, from a typed array, then adds
 * both child views. The strip is visible only while the icon or the prefix is visible.
 * setStartIconDrawable and setStartIconVisible keep this in step through updatePrefixPadding and
 * updateVisibility. The prefix padding is recomputed on every measure so it tracks the edit text.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrotor.easybudget.R;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

public final class StartIconLayout extends LinearLayout {

    public final CheckableImageButton startIconView;
    public final TextInputLayout inputLayout;

    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    public View.OnLongClickListener startIconLongClickListener;

    public final PrefixTextView prefixTextView;
    /**
     * Kept null rather than empty, so updateVisibility can test for a prefix with a single null
     * check.
     */
    public CharSequence prefixText;
    public boolean hideText;
    public ImageView.ScaleType startIconScaleType;
    public int startIconSize;

    public StartIconLayout(TextInputLayout textInputLayout, StyleAttributes attributes) {
        super(textInputLayout.getContext());

        inputLayout = textInputLayout;
        // The strip starts hidden, and updateVisibility near the end of the constructor sets its
        // real visibility once the icon and prefix are known.
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        // Add the start icon
        startIconView =
                (CheckableImageButton)
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.design_text_input_start_icon, this, false);

        prefixTextView = new PrefixTextView(getContext(), null);
        // With a large font scale the icon's end margin is removed, which also lowers the width
        // reported by getTotalStartWidth.
        if (AppHelpers.isLargeFontScale(getContext())) {
            ((MarginLayoutParams) startIconView.getLayoutParams())
                    .setMarginEnd(0);
        }
        // Clear the start icon click listeners
        View.OnLongClickListener longClickListener = this.startIconLongClickListener;
        startIconView.setOnClickListener(null);
        SyncHelpers.applyClickableState(startIconView, longClickListener);
        this.startIconLongClickListener = null;
        startIconView.setOnLongClickListener(null);
        SyncHelpers.applyClickableState(startIconView, null);

        // Handle start icon attributes.
        TypedArray typedArray = (TypedArray) attributes.data;
        // Tint list and mode are read before the drawable, so setStartIconDrawable can apply them
        // to it at once.
        if (typedArray.hasValue(70)) {
            startIconTintList =
                    AppHelpers.resolveColorStateList(getContext(), attributes, 70);
        }
        if (typedArray.hasValue(71)) {
            startIconTintMode =
                    ArrayUtils.parseTintMode(typedArray.getInt(71, -1), null);
        }
        // Content description and checkable flag are read only when a drawable is given, and
        // checkable defaults to true.
        if (typedArray.hasValue(67)) {
            setStartIconDrawable(attributes.getDrawable(67));
            if (typedArray.hasValue(66)) {
                setStartIconContentDescription(typedArray.getText(66));
            }
            startIconView.setCheckable(typedArray.getBoolean(65, true));
        }
        // Falls back to the material minimum touch target size when the attribute is absent.
        int iconSize = typedArray.getDimensionPixelSize(68,
                getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        // A negative size stops construction: the failure is reported and an exception is thrown.
        if (iconSize < 0) {
            final String error = "startIconSize cannot be less than 0";
            LogUtils.fail(error);
            throw null;
        }
        // startIconSize starts at 0. A size of 48 px is therefore stored and set as the icon's
        // minimum width and height, while a size of 0 changes nothing.
        if (iconSize != this.startIconSize) {
            this.startIconSize = iconSize;
            startIconView.setMinimumWidth(iconSize);
            startIconView.setMinimumHeight(iconSize);
        }
        if (typedArray.hasValue(69)) {
            this.startIconScaleType = SyncHelpers.toScaleType(typedArray.getInt(69, -1));
            startIconView.setScaleType(this.startIconScaleType);
        }

        // Setup prefixTextView
        prefixTextView.setVisibility(GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        prefixTextView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        // A resource id of 0 is passed when no text appearance is given.
        prefixTextView.setTextAppearance(typedArray.getResourceId(61, 0));
        if (typedArray.hasValue(62)) {
            prefixTextView.setTextColor(attributes.getColorStateList(62));
        }
        CharSequence text = typedArray.getText(60);
        // Empty text is stored as null, so the prefix counts as absent, while the view itself
        // still receives the raw text.
        this.prefixText = TextUtils.isEmpty(text) ? null : text;
        prefixTextView.setText(text);

        // Add the views
        updateVisibility();
        addView(startIconView);
        addView(prefixTextView);

        startIconView.setOnFocusableChangedListener(new MultiTaskCallback(this, 6));
    }

    /**
     * Sums the strip's start padding, the prefix's start padding and, when the icon is shown, its
     * measured width plus end margin. For example, padding 8, prefix 0, icon 48 and margin 4 give
     * 60. It reads measured sizes, so the result only holds after a measure pass.
     */
    public final int getTotalStartWidth() {
        int startWidth = 0;
        if (this.startIconView.getVisibility() == VISIBLE) {
            startWidth += this.startIconView.getMeasuredWidth()
                    + ((MarginLayoutParams) this.startIconView.getLayoutParams()).getMarginEnd();
        }
        return getPaddingStart() + prefixTextView.getPaddingStart() + startWidth;
    }

    public final void setStartIconContentDescription(CharSequence contentDescription) {
        CheckableImageButton startIconView = this.startIconView;
        // The check is by identity, so only a different object triggers the update, and the
        // tooltip is set to the same description.
        if (startIconView.getContentDescription() != contentDescription) {
            startIconView.setContentDescription(contentDescription);
            SyncHelpers.setTooltipIfFocusable(startIconView, contentDescription);
        }
    }

    public final void setStartIconDrawable(Drawable startIconDrawable) {
        startIconView.setImageDrawable(startIconDrawable);
        // Tint mode is applied before the icon is shown, and the tint list after.
        if (startIconDrawable != null) {
            SyncHelpers.applyIconTintMode(
                    inputLayout, startIconView, startIconTintList, startIconTintMode);
            setStartIconVisible(true);
            SyncHelpers.applyIconTint(inputLayout, startIconView, startIconTintList);
        } else {
            // A null drawable hides the icon, drops both click listeners and clears the content
            // description.
            setStartIconVisible(false);
            View.OnLongClickListener longClickListener = this.startIconLongClickListener;
            startIconView.setOnClickListener(null);
            SyncHelpers.applyClickableState(startIconView, longClickListener);
            this.startIconLongClickListener = null;
            startIconView.setOnLongClickListener(null);
            SyncHelpers.applyClickableState(startIconView, null);
            setStartIconContentDescription(null);
        }
    }

    /** Shows or hides the start icon and refreshes the prefix padding and container visibility. */
    public final void setStartIconVisible(boolean visible) {
        // Nothing happens when the icon is already in the requested state, so padding and
        // visibility are refreshed only on a change.
        if ((startIconView.getVisibility() == VISIBLE) != visible) {
            // Move the focus to the EditText before hiding the focused icon
            if (!visible && startIconView.hasFocus()) {
                final View editText = this.inputLayout.getEditText();
                if (editText != null) {
                    editText.requestFocus();
                }
            }
            startIconView.setVisibility(visible ? VISIBLE : GONE);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    public final void updatePrefixPadding() {
        EditText editText = inputLayout.e;
        if (editText == null) {
            // The EditText isn't created yet.
            return;
        }
        EditText editText1 = editText;
        // When the icon is shown, the prefix needs no start padding because the icon precedes it;
        // otherwise it takes the edit text's start padding. Top and bottom follow the edit text's
        // compound padding so the prefix lines up with the typed text, and the end gap comes from
        // a dimension resource.
        prefixTextView.setPaddingRelative(
                startIconView.getVisibility() == VISIBLE ? 0 : editText1.getPaddingStart(),
                editText1.getCompoundPaddingTop(),
                getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding),
                editText.getCompoundPaddingBottom());
    }

    public final void updateVisibility() {
        // Visible only if we have a drawable in the start view or a prefix.
        final boolean endIconVisible = prefixText != null && !hideText;
        final boolean startIconVisible = startIconView.getVisibility() == VISIBLE || endIconVisible;

        // Update the container visibility
        setVisibility(startIconVisible ? VISIBLE : GONE);
        // Update the prefix view visibility
        prefixTextView.setVisibility(endIconVisible ? VISIBLE : GONE);
        // Update the TextInputLayout's state
        inputLayout.s();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure so the prefix padding follows any change in the edit text's
        // padding.
        updatePrefixPadding();
    }
}
