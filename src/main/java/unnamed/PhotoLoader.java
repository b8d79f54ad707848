package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valrotor.easybudget.AppContext;

import java.io.File;
import java.io.InputStream;

/**
 * Loads a photo scaled down to a size into an ImageView, off the main thread. bitmap keeps the
 * loaded picture (for saving it later); ownsBitmap is set once someone else took it over.
 */
public final class PhotoLoader {
    public final int kind;
    public Bitmap bitmap;
    public boolean ownsBitmap;
    public boolean cancelled;

    public PhotoLoader(int kind) {
        this.kind = kind;
    }

    /**
     * Reads the picture at uri and shows it in imageView; false when it cannot be read.
     */
    public boolean loadFromUri(Context context, Uri uri, ImageView imageView) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds, 1920, 1920);
            Bitmap loaded;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                loaded = BitmapFactory.decodeStream(in, null, options);
            }
            if (loaded == null) {
                return false;
            }
            bitmap = loaded;
            imageView.setImageBitmap(loaded);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Decodes the file at path (at most maxWidth x maxHeight) in the background, shows it in
     * imageView and tells callback (which may be null) whether it was found. keep keeps the
     * bitmap in this loader.
     */
    public void loadFromPath(Context context, String path, ImageView imageView, int maxWidth, int maxHeight, boolean keep, ProgressCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        AppContext.executor.execute(() -> {
            Bitmap loaded = null;
            if (path != null && new File(path).isFile()) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize(bounds, Math.max(maxWidth, 1), Math.max(maxHeight, 1));
                loaded = BitmapFactory.decodeFile(path, options);
            }
            Bitmap result = loaded;
            main.post(() -> {
                if (cancelled) {
                    return;
                }
                if (result != null) {
                    if (keep) {
                        bitmap = result;
                    }
                    imageView.setImageBitmap(result);
                }
                if (callback != null) {
                    callback.onChecked(result != null);
                }
            });
        });
    }

    /** Stops a load still running; the kept bitmap is dropped unless it was taken over. */
    public void release() {
        cancelled = true;
        if (!ownsBitmap) {
            bitmap = null;
        }
    }

    private static int sampleSize(BitmapFactory.Options bounds, int maxWidth, int maxHeight) {
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }
}
