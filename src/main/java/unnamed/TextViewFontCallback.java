/*
 * Applies a font fetched asynchronously to a TextView held weakly. On API 28 and later, a weight
 * other than -1 yields a derived typeface with that weight, italic when bit 2 of styleFlags is
 * set. Failures are ignored.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class TextViewFontCallback extends Callback {
  public final TextViewFontHolder holder;

  public final int weight;

  public final int styleFlags;

  public final WeakReference viewRef;

  public TextViewFontCallback(TextViewFontHolder holder, int weight, int styleFlags, WeakReference viewRef) {
    super(20);
    this.holder = holder;
    this.weight = weight;
    this.styleFlags = styleFlags;
    this.viewRef = viewRef;
  }

  @Override
  public final void onFailed(int reason) {
  }

  @Override
  public final void onFontRetrieved(Typeface typeface) {
    Typeface applied = typeface;
    if (Build.VERSION.SDK_INT >= 28) {
      int weight = this.weight;
      if (weight != -1) {
        applied = TypefaceCompatUtil.createWeightStyle(applied, weight, (this.styleFlags & 2) != 0);
      }
    }
    TextViewFontHolder holder = this.holder;
    // The typeface is stored and applied only while the holder is active. A collected TextView is
    // skipped.
    if (holder.isActive) {
      holder.typeface = applied;
      TextView textView = (TextView) this.viewRef.get();
      if (textView != null) {
        boolean attached = textView.isAttachedToWindow();
        int textStyle = holder.textStyle;
        // Attached views get the typeface through a posted task that runs on the UI thread.
        // Detached views are set directly.
        if (attached) {
          textView.post(new DispatchTask(textView, applied, textStyle));
          return;
        }
        textView.setTypeface(applied, textStyle);
      }
    }
  }
}
