/*
 * Grows a view by the system-bar insets. Start, top and end padding become the base values plus
 * the left, top and right insets, while bottom padding is kept.
 */
package unnamed;

import android.view.View;

public final class WindowInsetsPaddingListener implements InsetsListener {
  public final int height;

  public final View view;

  public final int paddingStart;

  public final int paddingTop;

  public final int paddingEnd;

  public WindowInsetsPaddingListener(View view, int height, int paddingStart, int paddingTop, int paddingEnd) {
    this.height = height;
    this.view = view;
    this.paddingStart = paddingStart;
    this.paddingTop = paddingTop;
    this.paddingEnd = paddingEnd;
  }

  @Override
  public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
    Insets2 systemBars = insets.impl.getInsets(519);
    // A negative height leaves the layout height alone. Otherwise it becomes base plus top inset,
    // so 56 with a 24 px inset gives 80.
    if (this.height >= 0) {
      View view = this.view;
      view.getLayoutParams().height = this.height + systemBars.top;
      view.setLayoutParams(view.getLayoutParams());
    }
    View view2 = this.view;
    view2.setPadding(this.paddingStart + systemBars.left, this.paddingTop + systemBars.top, this.paddingEnd + systemBars.right, view2.getPaddingBottom());
    // The insets are returned unchanged, so child views still receive them.
    return insets;
  }
}
