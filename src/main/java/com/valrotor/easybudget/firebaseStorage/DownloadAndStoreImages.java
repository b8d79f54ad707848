/*
 * Displays an image in an ImageView from a local PNG cache, fetching it from Firebase Storage when
 * the cached copy is missing. showImage checks its arguments, the external-storage write
 * permission on API 23 and above, and then the cache. Only on a cache miss with a connection does
 * it call downloadFile. downloadFile downloads into a temporary file, copies it into
 * TMP_IMG_FOLDER, decodes it into the view and reports the outcome through the optional Callback.
 * The context, progress dialog, running-task counter and storage reference all come from the base
 * class.
 */
package com.valrotor.easybudget.firebaseStorage;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrotor.easybudget.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DownloadAndStoreImages extends DownloadAndStoreFromFirebase {

    /**
     * Cache folder on external storage. It ends with a slash so a file name can be appended
     * directly, giving .../tmp/img/it.png for flagFileName "it".
     */
    final String TMP_IMG_FOLDER = Environment.getExternalStorageDirectory().toString() + "/FastBudget/Other/tmp/img/";
    /**
     * May be null. Every report is guarded, so a null callback just means no notification.
     */
    private final Callback mCallback;

    public DownloadAndStoreImages(Context context, @Nullable Callback callback) {
        super(context);
        this.mCallback = callback;
    }

    public void showImage(@NonNull final ImageView flag, @NonNull final String flagFileName, @NonNull
                          final String filePathStorage) {
        // The annotations are not enforced at run time, so null or empty arguments are caught
        // here. They only produce a toast; no callback is made.
        if (flag == null || TextUtils.isEmpty(flagFileName) || TextUtils.isEmpty
                (filePathStorage)) {
            Toast.makeText(ctx, ctx.getString(R.string.error), Toast.LENGTH_LONG).show();
            return;
        } else {
            // On API 23 and above, a missing write permission triggers a request with code 0 and
            // the call ends with a failed callback. The caller has to call showImage again once
            // permission is granted. ctx must be an Activity for the cast.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ((Activity) ctx).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                    if (mCallback != null) {
                        mCallback.onImageDownloaded(false, ctx.getString(R.string.error) + ctx.getString(R.string.permission_revoked));
                    }
                    return;
                }
            }
            final File res = new File(TMP_IMG_FOLDER + flagFileName + ".png");
            // A cached file is decoded and shown directly, with no connection check and no
            // callback.
            if (res.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(res.getPath());
                flag.setImageBitmap(bmp);
            } else if (checkInternetConnection() == true) {
                downloadFile(flag, flagFileName, filePathStorage);
            } else {
                // When offline with no cached copy, nothing is set on the view; only the callback
                // is told.
                if (mCallback != null) {
                    mCallback.onImageDownloaded(false, ctx.getString(R.string.no_internet_access));
                }
            }
        }
    }

    private void downloadFile(final ImageView flag, final String flagFileName, final String filePathStorage) {
        // The dialog is created lazily and kept for later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage(String.format(" %s...", ctx.getString(R.string.wait)));
        }
        // Each +1 here is matched by a -1 on the temp-file failure, copy-failure and success
        // paths. The dialog is dismissed only once runningTask is below 1.
        modifyRunningTaskValue(1);
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        final File localFile;
        try {
            // The "img" prefix guarantees the three-character minimum prefix that
            // File.createTempFile requires.
            localFile = File. createTempFile("img" + flagFileName, ".png");
        } catch (IOException e) {
            e.printStackTrace();
            modifyRunningTaskValue(-1);
            if (progressDialog != null && progressDialog.isShowing() && runningTask < 1) {
                progressDialog.dismiss();
            }
            if (mCallback != null) {
                mCallback.onImageDownloaded(false, ctx.getString(R.string.error));
            }
            return;
        }

        // Download the file, then copy it into the local image folder
        storageRef.child(filePathStorage).getFile(localFile).addOnSuccessListener
                (new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        FileChannel src = null;
                        FileChannel dst = null;
                        File res = null;
                        try {
                            // create folder if it doesn't exist
                            File folder = new File(TMP_IMG_FOLDER);
                            // mkdirs returns true only when it actually created the folder, so
                            // .nomedia is written once. That file keeps the media scanner away
                            // from the cached images.
                            boolean success = folder.mkdirs();
                            if (success) {
                                File noMedia = new File(folder, ".nomedia");
                                noMedia.createNewFile();
                            }
                            res = new File(TMP_IMG_FOLDER + flagFileName + ".png");
                            dst = new FileOutputStream(res).getChannel();
                            src = new FileInputStream(localFile).getChannel();
                            src.transferTo(0, src.size(), dst);
                        } catch (Exception e) {
                            e.printStackTrace();
                            localFile.delete();
                            if (res != null) {
                                res.delete();
                            }
                            modifyRunningTaskValue(-1);
                            if (progressDialog != null && progressDialog.isShowing() && runningTask < 1) {
                                progressDialog.dismiss();
                            }
                            if (mCallback != null) {
                                mCallback.onImageDownloaded(false, ctx.getString(R.string.error));
                            }
                            return;
                        } finally {
                            if (src != null) {
                                try {
                                    src.close();
                                } catch (IOException e) {
                                }
                            }
                            if (dst != null) {
                                try {
                                    dst.close();
                                } catch (IOException e) {
                                }
                            }
                            // The temporary download is removed on every path, success or failure.
                            localFile.delete();
                        }

                        // res is non-null here because any exception above returns before this
                        // point.
                        Bitmap bmp = BitmapFactory.decodeFile(res.getPath());
                        try {
                            // Any exception from setting the bitmap is ignored, and success is
                            // still reported.
                            flag.setImageBitmap(bmp);
                        } catch (Exception e) {
                        }
                        modifyRunningTaskValue(-1);
                        if (progressDialog != null) {
                            if (progressDialog.isShowing() && runningTask < 1) {
                                progressDialog.dismiss();
                            }
                        }
                        if (mCallback != null) {
                            mCallback.onImageDownloaded(true, "");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Failure handling is passed to the base class with all the arguments; the
                // callback then gets the generic error text.
                downloadFailed(exception, flag, flagFileName, filePathStorage);
                if (mCallback != null) {
                    mCallback.onImageDownloaded(false, ctx.getString(R.string.error));
                }
            }
        });
    }

    public interface Callback {
        /**
         * Called with true only after a fresh download, and errorMessage is then empty. Otherwise
         * it carries localized error text. A cache hit or invalid arguments produce no call.
         */
        void onImageDownloaded(boolean result, String errorMessage);
    }
}
