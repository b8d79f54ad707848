/*
 * Fills the accessibility node and event for a Material TextInputLayout. The node text is the edit
 * text, or else the hint (extended with helper text when shown and with the placeholder unless
 * suppressed), or else the placeholder alone. The node's traversal order follows the prefix or the
 * start icon. It also gets the hint, a max length only when the text is exactly at the counter
 * limit, and the error or counter overflow description.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputAccessibilityDelegate extends AccessibilityDelegateBase {
    public final TextInputLayout inputLayout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.inputLayout = textInputLayout;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoCompat nodeInfoCompat) {
        CharSequence text;
        String hintText;
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfoCompat.info;
        // The wrapped delegate fills the node first; the values set below overwrite its fields.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        TextInputLayout textInputLayout = this.inputLayout;
        EditText editText = textInputLayout.getEditText();
        if (editText != null) {
            text = editText.getText();
        } else {
            text = null;
        }
        CharSequence hint = textInputLayout.getHint();
        CharSequence helperText = textInputLayout.getHelperText();
        CharSequence error = textInputLayout.getError();
        CharSequence placeholderText = textInputLayout.getPlaceholderText();
        int counterMaxLength = textInputLayout.getCounterMaxLength();
        CharSequence counterOverflowDescription = textInputLayout.getCounterOverflowDescription();
        boolean textEmpty = TextUtils.isEmpty(text);
        boolean hintEmpty = TextUtils.isEmpty(hint);
        boolean suppressPlaceholder = textInputLayout.v0;
        boolean errorEmpty = TextUtils.isEmpty(error);
        boolean showError = !errorEmpty || !TextUtils.isEmpty(counterOverflowDescription);
        if (!hintEmpty) {
            hintText = hint.toString();
        } else {
            hintText = "";
        }
        if (!TextUtils.isEmpty(helperText)) {
            TextInputState textInputState = textInputLayout.k;
            // Helper text joins the hint only when captionDisplayed is 2 and the helper view and
            // text both exist; e.g. "Email" and "Required" give "Email, Required".
            if (textInputState.captionDisplayed == 2 && textInputState.helperTextView != null && !TextUtils.isEmpty(textInputState.helperText)) {
                if (TextUtils.isEmpty(hintText)) {
                    hintText = helperText.toString();
                } else {
                    hintText = hintText + ", " + helperText;
                }
            }
        }
        StartIconLayout startIconLayout = textInputLayout.b;
        View prefixView = startIconLayout.prefixTextView;
        // 0 is View.VISIBLE: a visible prefix labels the node and is traversed before it,
        // otherwise the start icon comes before it.
        if (prefixView.getVisibility() == 0) {
            accessibilityNodeInfo.setLabelFor(prefixView);
            accessibilityNodeInfo.setTraversalAfter(prefixView);
        } else {
            accessibilityNodeInfo.setTraversalAfter(startIconLayout.startIconView);
        }
        if (!textEmpty) {
            nodeInfoCompat.setText(text);
        } else if (!TextUtils.isEmpty(hintText)) {
            nodeInfoCompat.setText(hintText);
            if (!suppressPlaceholder && placeholderText != null) {
                nodeInfoCompat.setText(hintText + ", " + placeholderText);
            }
        } else if (placeholderText != null) {
            nodeInfoCompat.setText(placeholderText);
        }
        if (!TextUtils.isEmpty(hintText)) {
            accessibilityNodeInfo.setHintText(hintText);
            accessibilityNodeInfo.setShowingHintText(textEmpty);
        }
        // E.g. a limit of 10 with 10 characters reports 10; any other length, or no text, reports
        // -1.
        if (text == null || text.length() != counterMaxLength) {
            counterMaxLength = -1;
        }
        accessibilityNodeInfo.setMaxTextLength(counterMaxLength);
        if (showError) {
            // The error text wins over the counter overflow description when both are set.
            accessibilityNodeInfo.setError(!errorEmpty ? error : counterOverflowDescription);
        }
        textInputLayout.c.b().m(nodeInfoCompat);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        this.inputLayout.c.b().n(accessibilityEvent);
    }
}
