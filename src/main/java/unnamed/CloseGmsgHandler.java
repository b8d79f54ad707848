/*
 * Handles the close message. If the message carries an overlay controller, its close type is set
 * to CUSTOM and its activity, when one is attached, is finished. The unit value is returned in
 * every case, and messageType ties this handler to GMSG_CLOSE.
 */
package unnamed;

import android.app.Activity;

import java.util.Map;

public final class CloseGmsgHandler implements GmsgHandler {
  @Override
  public final Object handle(dramerex.lw0 message, Map map, Continuation2 continuation2) {
    OverlayController controller = message.m;
    if (controller != null) {
      dramerex.nu closeType = dramerex.nu.CUSTOM;
      dramerex.ds0 overlay = (dramerex.ds0) controller;
      closeType.getClass();
      overlay.t = closeType;
      Activity activity = overlay.l;
      if (activity != null) {
        activity.finish();
      }
    }
    return Unit.VALUE;
  }

  @Override
  public final dramerex.ru0 messageType() {
    return dramerex.ru0.GMSG_CLOSE;
  }
}
