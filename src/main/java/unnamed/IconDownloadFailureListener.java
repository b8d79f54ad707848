package unnamed;

import android.view.View;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure side of an icon download started by IconPackManager: mode 0 for loadImage, 1 for
 * downloadIcon. Reports the error, shows it near the view and releases the pending count.
 */
public final class IconDownloadFailureListener implements OnFailureListener {
    public final IconPackManager holder;
    public final View view;
    public final String fileName;
    public final String storagePath;
    public final int mode;

    public IconDownloadFailureListener(IconPackManager holder, View view, String fileName, String storagePath, int mode) {
        this.holder = holder;
        this.view = view;
        this.fileName = fileName;
        this.storagePath = storagePath;
        this.mode = mode;
    }

    @Override
    public void onFailure(Exception e) {
        holder.showDownloadError(e, view, fileName, storagePath);
    }
}
