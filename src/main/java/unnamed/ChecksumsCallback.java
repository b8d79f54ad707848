/*
 * Adapts the platform's checksums-ready callback to a stored result callback, handing the checksum
 * list and that callback together to a helper.
 */
package unnamed;

import android.content.pm.PackageManager;

import java.util.List;

public final class ChecksumsCallback implements PackageManager.OnChecksumsReadyListener {
  public final ResultCallbackSimple callback;

  public ChecksumsCallback(ResultCallbackSimple callback) {
    this.callback = callback;
  }

  @Override
  public final void onChecksumsReady(List list) {
    dramerex.jg.a(this.callback, list);
  }
}
