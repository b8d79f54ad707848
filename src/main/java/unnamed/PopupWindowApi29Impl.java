/*
 * Static forwarders to the PopupWindow setters for epicenter bounds and screen clipping, which
 * Android added at API level 29.
 */
package unnamed;

import android.graphics.Rect;
import android.widget.PopupWindow;

public abstract class PopupWindowApi29Impl {

	public static void applyEpicenterBounds(PopupWindow popupWindow, Rect bounds) {
		popupWindow.setEpicenterBounds(bounds);
	}

	public static void applyClippedToScreen(PopupWindow popupWindow, boolean isClippedToScreen) {
		popupWindow.setIsClippedToScreen(isClippedToScreen);
	}

}
