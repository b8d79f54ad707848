package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * LayoutParams that also carry a layoutInfo. Every constructor only delegates, so layoutInfo
 * starts null.
 */
public final class CalendarLayoutParams extends LayoutParams {
  public LayoutInfo layoutInfo;

  public CalendarLayoutParams(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Creates a new {@link CalendarLayoutParams} copied from a given one.
   */
  public CalendarLayoutParams(ViewGroup.LayoutParams layoutParams) {
    super(layoutParams);
  }

  /**
   * Creates a new {@link CalendarLayoutParams} copied from the given margin parameters.
   */
  public CalendarLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
    super(layoutParams);
  }

  /**
   * Creates a new {@link CalendarLayoutParams} with the given {@code width} and {@code height}.
   */
  public CalendarLayoutParams(int width, int height) {
    super(width, height);
  }
}
