/*
 * Contract for a popup list: adapter, visibility, offsets, background, sizing and prompt, plus
 * reads of hint text, width and selected position. Callers need not know the implementation.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopup {
    void setAdapter(ListAdapter adapter);

    boolean isShowing();

    void dismiss();

    void setVerticalOffset(int verticalOffset);

    void setHorizontalOffset(int horizontalOffset);

    void setBackground(Drawable background);

    Drawable getBackground();

    void setWidth(int width);

    void setSize(int width, int height);

    void setPrompt(CharSequence prompt);

    CharSequence getHintText();

    int getWidth();

    int getSelectedPosition();
}
