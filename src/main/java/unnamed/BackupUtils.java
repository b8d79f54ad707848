package unnamed;

import android.content.Context;

import com.valrotor.easybudget.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Copies of the user's database made by the app itself (automatic backups, the copy before a CSV
 * import), kept in filesDir/Backup as NAME.bak like the manual ones, so the restore screen lists
 * them.
 */
public final class BackupUtils {
    private BackupUtils() {
    }

    /** The folder of the automatic backups. */
    public static File getAutoBackupDirectory(Context context) {
        return new File(context.getFilesDir(), "Backup");
    }

    /**
     * Copies the database file to NAME.bak; with toDropbox the copy is also uploaded to /Backup/.
     * Returns the copy, or null when the copy failed.
     */
    public static File createBackup(Context context, String name, boolean toDropbox) {
        File folder = getAutoBackupDirectory(context);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File source = context.getDatabasePath(AppContext.appPrefs.getDatabaseName(context));
        File target = new File(folder, name.endsWith(".bak") ? name : name + ".bak");
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(target).getChannel()) {
            out.transferFrom(in, 0, in.size());
        } catch (IOException e) {
            return null;
        }
        if (toDropbox) {
            new ThemeHelper(context, 0).uploadFile("/Backup/", target, target.getName(), "backup");
        }
        return target;
    }
}
