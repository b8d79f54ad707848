/*
 * Caches the width and ascent of text drawn with its own TextPaint and recomputes them only when
 * dirty. setStyle applies a new TextStyle to the paint, marks the cache dirty and notifies a
 * weakly held TextHost. measureWidth ignores its argument while the cache is clean, so it returns
 * the last width until the style changes.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public final class TextWidthMeasurer {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final TextPaint paint = new TextPaint(1);
    public final TextStyleCallback paintCallback = new TextStyleCallback(this, 1);

    public TextStyle typefaceHolder;
    public float width;
    public float ascent;
    public boolean dirty = true;
    /**
     * Held weakly so the measurer does not keep its host alive; the constructor replaces this
     * empty reference.
     */
    public WeakReference<TextHost> callbackRef = new WeakReference<>(null);

    public TextWidthMeasurer(TextHost delegate) {
        this.callbackRef = new WeakReference<>(delegate);
    }

    public final float measureWidth(String s) {
        if (!dirty) {
            return width;
        } else {
            measure(s);
            return width;
        }
    }

    /* measure text width and ascent (top to baseline) */
    public final void measure(String s) {
        float measuredWidth = 0;
        TextPaint paint = this.paint;
        if (s != null) {
            // Null text gives a width of 0 and an ascent of 0; otherwise the ascent comes from the
            // font metrics, made positive because ascent is negative above the baseline.
            measuredWidth = this.paint.measureText(s, 0, s.length());
        }

        width = measuredWidth;
        measuredWidth = 0;
        if (s != null) {
            measuredWidth = Math.abs(paint.getFontMetrics().ascent);
        }
        ascent = measuredWidth;
        dirty = false;
    }

    public final void setStyle(TextStyle newTypeface, Context context) {
        // Passing the same style instance again, null included, does nothing.
        if (typefaceHolder != newTypeface) {
            typefaceHolder = newTypeface;
            WeakReference<TextHost> ref = this.callbackRef;
            if (newTypeface != null) {
                newTypeface.updateMeasure(context, paint, paintCallback);
                TextHost host = ref.get();
                if (host != null) {
                    // The host's drawable state is copied onto the paint between the measure
                    // update and the draw update.
                    paint.drawableState = host.getState();
                }
                newTypeface.updateDraw(context, paint, paintCallback);
                dirty = true;
            }
            // The host is notified even when the new style is null, and in that case dirty is left
            // as it was.
            TextHost host = ref.get();
            if (host != null) {
                host.onTextChanged();
                host.onStateChange(host.getState());
            }
        }
    }
}
