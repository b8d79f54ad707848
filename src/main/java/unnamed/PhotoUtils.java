package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.valrotor.easybudget.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;

/** The camera photo of a transaction or transfer: where the camera writes it and how it is named. */
public final class PhotoUtils {
    private PhotoUtils() {
    }

    /**
     * The file the camera writes a new photo to, read back once the photo is taken. From API 29 on
     * it lies in the app-specific directory, as the photo folder of AppUtils2.getPhotoDirectory.
     */
    public static String defaultPhotoPath(Context context) {
        String base;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File external = context.getExternalFilesDir(null);
            base = (external != null ? external : context.getFilesDir()).getPath();
        } else {
            base = Environment.getExternalStorageDirectory().getPath() + "/FastBudget";
        }
        return base + "/Other/tmp/img/temp_photo.jpg";
    }

    /**
     * The stored name of a new photo, from the transaction date: YYYY_MM_DD__HH_mm_ss__N.jpg, where
     * N (0 to 9999) separates photos of the same second.
     */
    public static String buildPhotoFileName(long date) {
        DecimalFormat formatter = new DecimalFormat("00");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        int random = (int) (Math.random() * 10000);
        return String.format("%s_%s_%s__%s_%s_%s__%d.jpg",
                formatter.format(c.get(Calendar.YEAR)),
                formatter.format(c.get(Calendar.MONTH) + 1),
                formatter.format(c.get(Calendar.DATE)),
                formatter.format(c.get(Calendar.HOUR_OF_DAY)),
                formatter.format(c.get(Calendar.MINUTE)),
                formatter.format(c.get(Calendar.SECOND)),
                random);
    }

    /**
     * Opens the camera app, which writes the photo to defaultPhotoPath; the result arrives in the
     * activity's onActivityResult with requestCode. Without a camera an error is shown on view.
     */
    public static void openCamera(Activity activity, View view, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || intent.resolveActivity(activity.getPackageManager()) == null) {
            Snackbar.make(view, activity.getString(R.string.error), Snackbar.LENGTH_LONG).show();
            return;
        }
        File photoFile = new File(defaultPhotoPath(activity));
        photoFile.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(activity, "com.valrotor.easybudget.fileprovider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
