package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Success side of IconPackManager.downloadIcon: stores the downloaded temp file as
 * fileName + ".png" in the app files directory (where isIconCached looks), shows it in iconView
 * when there is one, and closes the shared progress dialog once no download is pending.
 */
public final class FileDownloadCallback implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    public final IconPackManager holder;
    public final String fileName;
    public final File tempFile;
    public final String storagePath;
    public final ImageView iconView;

    public FileDownloadCallback(IconPackManager holder, String fileName, File tempFile, String storagePath, ImageView iconView) {
        this.holder = holder;
        this.fileName = fileName;
        this.tempFile = tempFile;
        this.storagePath = storagePath;
        this.iconView = iconView;
    }

    @Override
    public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
        Context context = (Context) holder.owner;
        try (InputStream in = new FileInputStream(tempFile);
             FileOutputStream out = context.openFileOutput(fileName + ".png", Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // The icon could not be stored; it stays missing and is fetched again on next use.
            context.deleteFile(fileName + ".png");
            holder.addErrorCount(-1);
            if (ServiceController.errorDialog != null && ServiceController.errorDialog.isShowing()
                    && ServiceController.activeErrors < 1) {
                ServiceController.errorDialog.dismiss();
            }
            return;
        } finally {
            tempFile.delete();
        }

        if (iconView != null) {
            iconView.setImageBitmap(BitmapFactory.decodeFile(context.getFileStreamPath(fileName + ".png").getPath()));
        }

        holder.addErrorCount(-1);
        if (ServiceController.errorDialog != null && ServiceController.errorDialog.isShowing()
                && ServiceController.activeErrors < 1) {
            ServiceController.errorDialog.dismiss();
        }
    }
}
