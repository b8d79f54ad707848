/*
 * Runs when a Firebase Storage file download succeeds: it copies the downloaded temporary file
 * into the holder's storage folder as fileName plus ".png", then decodes that copy into the given
 * ImageView. The holder supplies the folder path, a dispatcher (cast from iconToPack) used to
 * report failure, and a counter that is lowered by one through addErrorCount(-1) on both success
 * and failure. After either outcome, the shared ServiceController error dialog is dismissed if it
 * is showing and activeErrors is below 1. The finally block deletes the temporary file on both
 * paths.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.valrotor.easybudget.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class ImageSaveListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {

  public final IconPackManager holder;
  public final String fileName;
  public final File tempFile;
  public final ImageView imageView;

  public ImageSaveListener(IconPackManager holder, String fileName, File tempFile, ImageView imageView) {
    this.holder = holder;
    this.fileName = fileName;
    this.tempFile = tempFile;
    this.imageView = imageView;
  }

  @Override
  public final void onSuccess(FileDownloadTask.TaskSnapshot ignored) {
    String fileName = this.fileName;
    File tempFile = this.tempFile;
    ImageView imageView = this.imageView;

    ViewUpdateDispatcher listener = (ViewUpdateDispatcher) holder.iconToPack;
    String storage = (String) holder.storage;

    File destFile = null, file;
    FileChannel inChannel = null, outChannel = null;
    try {
      File folder = new File(storage);
      // The .nomedia marker is created only when mkdirs actually makes the folder, so media
      // scanners skip it; an existing folder is left untouched.
      if(folder.mkdirs()) {
        new File(folder, ".nomedia").createNewFile();
      }
      // The path is built by plain concatenation, so storage must end with a separator; for
      // example, storage "/x/icons/" and fileName "a" give "/x/icons/a.png".
      destFile = new File(storage + fileName + ".png");
      outChannel = new FileOutputStream(destFile).getChannel();
      inChannel = new FileInputStream(tempFile).getChannel();
      inChannel.transferTo(0, inChannel.size(), outChannel);
    } catch(Exception e) {
      e.printStackTrace();
      file = tempFile;
      file.delete();
      if(destFile != null) destFile.delete();
      listener.onIconPackResult(((Context) holder.owner).getString(R.string.error), false);
      holder.addErrorCount(-1);
      if(ServiceController.errorDialog != null && ServiceController.errorDialog.isShowing() && ServiceController.activeErrors < 1) {
        ServiceController.errorDialog.dismiss();
      }
      return;
    } finally {
      if(inChannel != null) {
        try {
          inChannel.close();
        } catch(IOException ignore) {
        }
      }
      if(outChannel != null) {
        try {
          outChannel.close();
        } catch(IOException ignore) {
        }
      }
      tempFile.delete();
    }

    // decodeFile returns null for an unreadable image, and that null is what the view then
    // receives.
    Bitmap imageBitmap = BitmapFactory.decodeFile(destFile.getPath());
    // An exception from setting the bitmap is swallowed so that the counter and dialog updates
    // below still run.
    try {
      imageView.setImageBitmap(imageBitmap);
    } catch(Exception ignore) {
    }

    holder.addErrorCount(-1);

    if(ServiceController.errorDialog != null && ServiceController.errorDialog.isShowing()) {
      if(ServiceController.activeErrors < 1) {
        ServiceController.errorDialog.dismiss();
      }
    }
  }
}
