/*
 * Wraps a TextView and forwards emoji settings and input-filter lookup to the EmojiHelperImpl held
 * by an ActionCallback. Every forwarding call needs the callback's appender to be an
 * EmojiHelperImpl, or the cast throws.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextViewHelper {
    public final TextView textView;
    public final ActionCallback attacher;

    public TextViewHelper(TextView tv) {
        textView = tv;
        attacher = new ActionCallback(tv);
    }

    public final InputFilter[] getFilters(InputFilter[] filters) {
        return ((EmojiHelperImpl) attacher.appender).getFilters(filters);
    }

    /**
     * Emoji support defaults to on and is turned off only when style attribute index 14 is present
     * and false.
     */
    public final void loadAttributes(final AttributeSet attrs, final int defStyleAttr) {
        boolean emojiEnabled = true;

        Context context = textView.getContext();
        TypedArray array = context.obtainStyledAttributes(
                attrs, StyleableAttrs2.ATTRS, defStyleAttr, 0);
        try {
            if (array.hasValue(14)) {
                emojiEnabled = array.getBoolean(14, true);
            }
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if reading the
            // attribute throws.
            array.recycle();
        }
        setEmojiEnabled(emojiEnabled);
    }

    public final void setEmojiEnabled(final boolean enabled) {
        ((EmojiHelperImpl) attacher.appender).setEmojiEnabled(enabled);
    }

    public final void setEmojiEnabledInternal(boolean enable) {
        ((EmojiHelperImpl) attacher.appender).setEmojiEnabledInternal(enable);
    }
}
