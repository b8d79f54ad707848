/*
 * Lets a drag that starts on a spinner open its drop-down and forward touches to it. getPopup
 * returns the helper passed in, and onForwardingStarted shows the spinner's drop-down unless its
 * internal popup is already visible.
 */
package unnamed;

public final class SpinnerForwardingListener
      extends PopupForwardingListener {

   public final SpinnerView spinner;
   public final PopupWindowHelper popup;

   public SpinnerForwardingListener(SpinnerView spinner, SpinnerView anchor,
                                    PopupWindowHelper popupWindowHelper) {
      // The anchor goes to the base class, separate from the spinner whose drop-down is opened.
      super(anchor);
      this.spinner = spinner;
      this.popup = popupWindowHelper;
   }

   @Override
   public final ShowablePopup getPopup() {
      return this.popup;
   }

   @Override
   public final boolean onForwardingStarted() {
      SpinnerView spinner = this.spinner;
      if (!spinner.getInternalPopup().isShowing()) {
         spinner.dropDownPopup.show(spinner.getTextDirection(), spinner.getTextAlignment());
      }
      // Reports true whether the popup was just shown or was already visible.
      return true;
   }
}
