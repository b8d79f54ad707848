/*
 * Callback the icon list fragment uses to ask its picker for icons.
 */
package com.valrotor.easybudget.util.iconPicker;

public interface IconSeparatedPickerInterface {
    void classReceiver(int callerId, int viewId);
}
