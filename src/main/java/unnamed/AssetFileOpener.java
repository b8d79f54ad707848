/*
 * Holds what is needed to read an asset. The constructor picks a byte array that matches the
 * running SDK level. A listener is told when an asset cannot be opened because it is stored
 * compressed, and callbacks are posted to an executor. The constructor does not assign loaded,
 * chunks or payload, so they start as false and null.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileOpener {
  public final Executor executor;
  public final AssetListener listener;
  public final String assetName;
  public boolean loaded = false;
  public final File sourceFile;
  public DexProfileEntry[] chunks;
  public final byte[] decryptionKey;
  public byte[] payload;

  public AssetFileOpener(
      AssetManager impl, Executor executor, AssetListener listener, String assetName, File sourceFile) {
    this.executor = executor;
    this.listener = listener;
    this.assetName = assetName;
    this.sourceFile = sourceFile;
    // Pick the byte marker that matches the running SDK level; none below 26
    int currentVersion = Build.VERSION.SDK_INT;
    byte[] key = null;
    // For example, SDK 33 takes KEY_API_31, SDK 29 takes KEY_API_28_30 and SDK 25 leaves the field
    // null.
    if (currentVersion >= 31) {
      key = CoroutineContextProvider.KEY_API_31;
    } else if (currentVersion != 26) {
      if (currentVersion != 27) {
        if (currentVersion == 28 || currentVersion == 29 || currentVersion == 30) {
          key = CoroutineContextProvider.KEY_API_28_30;
        }
      } else {
        key = CoroutineContextProvider.KEY_API_27;
      }
    } else {
      key = CoroutineContextProvider.KEY_API_26;
    }

    this.decryptionKey = key;
  }

  public final FileInputStream openAssetStream(AssetManager stream, String assetName)
      throws IOException {
    try {
      return stream.openFd(assetName).createInputStream();
    } catch (FileNotFoundException fileNotFoundError) {
      String errorString = fileNotFoundError.getMessage();
      if (errorString != null && errorString.contains("compressed")) {
        listener.onCompressedAsset();
      }
      return null;
    }
  }

  public final void dispatchCallback(int eventCode, Serializable arg0) {
    // Each call wraps the code and the argument in a new ResetChipsRunnable tagged 2 and hands it
    // to the executor.
    this.executor.execute(new ResetChipsRunnable(this, eventCode, arg0, 2));
  }
}
