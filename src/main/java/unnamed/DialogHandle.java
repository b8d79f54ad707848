/*
 * Contract for a popup that can be shown, dismissed, checked and queried for its list.
 */
package unnamed;

public interface DialogHandle {
    boolean isShowing();

    void dismiss();

    PopupListView getActionButton();

    void show();
}
