package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Folders of the backups and of the XLS exports.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** Set, under lock, once the ads SDK is initialized (AdsHelper.initializeAds); ad loads wait for it. */
    public static final Object lock = new Object();
    public static boolean flag = false;

    /** A filter that paints a drawable's shape in the given colour (an icon tint). */
    public static android.graphics.ColorFilter colorFilter(int color) {
        return new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /** Where manual backups are copied: the app folder's Backup; created when create is true. */
    public static String getBackupDirectory(Context context, boolean create) {
        String path = JsonUtils.getAppFolderPath(context) + "/Backup";
        if (create) {
            new File(path).mkdirs();
        }
        return path;
    }

    /**
     * Every folder that may hold backups, newest location first: the manual backup folder, the
     * automatic backups in the internal files (filesDir/Backup) and the legacy FastBudget/Backup.
     */
    public static ArrayList<String> getBackupPaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(getBackupDirectory(context, false));
        paths.add(context.getFilesDir().getPath() + "/Backup");
        String legacy = Environment.getExternalStorageDirectory().getPath() + "/FastBudget/Backup";
        if (!paths.contains(legacy)) {
            paths.add(legacy);
        }
        return paths;
    }

    /** Where XLS exports are written: the app folder's XLS. */
    public static String getXlsFolderPath(Context context) {
        return JsonUtils.getAppFolderPath(context) + "/XLS";
    }
}
