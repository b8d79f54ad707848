/*
 * Sets an ImageView's image either from a drawable resource id or from a named icon-pack PNG kept
 * in the app's private files, falling back to a grey blank icon. The String overload parses the id
 * and delegates to the same internal method. When the PNG file is missing, the blank icon is shown
 * and a lazily created DownloadAndStoreIcons is asked to fetch that icon for the view.
 */
package com.valrotor.easybudget.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.firebaseStorage.DownloadAndStoreIcons;

import java.io.File;

public class IconDrawableHandler {
    final Context ctx;
    DownloadAndStoreIcons downloadAndStoreIconPack;

    public IconDrawableHandler(Context context) {
        ctx = context;
    }

    public void setIconImage(ImageView view, int drawableId, @Nullable String iconPackIconName) {
        setIconImageInternal(view, drawableId, iconPackIconName);
    }

    public void setIconImage(ImageView view, String drawableId, @Nullable String iconPackIconName) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric string, before
        // any image is set.
        setIconImageInternal(view, Integer.parseInt(drawableId), iconPackIconName);
    }

    @SuppressLint("NewApi")
    private void setIconImageInternal(ImageView view, int drawableId, @Nullable String iconPackIconName) {
        // An id of zero or below means no resource, so the icon-pack name is tried instead.
        if (drawableId > 0) {
            try {
                view.setImageDrawable(ContextCompat.getDrawable(ctx, drawableId));
            } catch (Resources.NotFoundException e) {
                // An id that no longer resolves to a resource shows the blank icon rather than
                // failing.
                view.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_blank_grey));
            }
        } else if (!TextUtils.isEmpty(iconPackIconName)) {
            // No drawable id: use the icon pack image stored in the app files, downloading it if missing
            File iconImage = ctx.getFileStreamPath(iconPackIconName + ".png");
            // getFileStreamPath resolves the name against the app's private files directory, so
            // the icon is looked up as "<name>.png" there.
            if (iconImage.exists()) {
                view.setImageBitmap(BitmapFactory.decodeFile(iconImage.getPath()));
            } else {
                // The blank icon is shown while the missing file is requested.
                view.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_blank_grey));
                // The downloader is created on the first missing icon and reused by later calls on
                // this handler.
                if (downloadAndStoreIconPack == null)
                    downloadAndStoreIconPack = new DownloadAndStoreIcons(ctx);
                downloadAndStoreIconPack.downloadSingleIcon(view, iconPackIconName, true);
            }
        } else {
            // Neither a positive id nor a non-empty name was given.
            view.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_blank_grey));
        }
    }
}
