// Stand-in for Firebase Storage's FileDownloadTask: copies the object file on a background thread, listeners run on the main thread.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the real class, which is a StorageTask and so a Task, this is no Task and offers only
 * success and failure listeners, with no progress reports.
 */
public class FileDownloadTask {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();

    FileDownloadTask(File object, File destination) {
        EXECUTOR.execute(() -> {
            if (!object.isFile()) {
                source.setException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location."));
                return;
            }
            long total = 0;
            try (InputStream in = new FileInputStream(object); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                }
            } catch (IOException e) {
                source.setException(new StorageException(StorageException.ERROR_UNKNOWN, e.toString()));
                return;
            }
            source.setResult(new TaskSnapshot(total));
        });
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    public class TaskSnapshot {
        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
