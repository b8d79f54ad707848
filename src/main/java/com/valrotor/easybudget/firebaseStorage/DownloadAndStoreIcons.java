package com.valrotor.easybudget.firebaseStorage;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.iconPicker.IconPicker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.storage.FileDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads icons not "preloaded" into database from Firebase server.
 * (That means all the icons not included within pack 07)
 * It saves the icons into app files so can be read even offline.
 * We can download all the icon packs or only the icons (single or by pack)
 * which are not "preloaded" into database.
 *
 * If some error occur, Firebase crash log gets the message
 */

public class DownloadAndStoreIcons extends DownloadAndStoreFromFirebase {

    /**
     * Pack numbers run 1 to 10 with no gaps, so size() also gives the highest pack number. Pack 7
     * has a name here even though it is not downloadable.
     */
    private final Map<Integer, String> iconPacksName = new HashMap<>();
    /**
     * Maps icon name to its server folder name. Pack 07 icons are absent, so
     * downloadSingleIconInternal rejects them.
     */
    private final Map<String, String> iconsAndPacks;

    /**
     * Constructor
     * Also initialize the two Map so they are ready to be used.
     * @param context - the context from the calling component
     */
    public DownloadAndStoreIcons(Context context) {
        // Must run first: ctx comes from the base class and is used for the pack names below.
        super(context);
        iconPacksName.put(1, ctx.getString(R.string.foods));
        iconPacksName.put(2, ctx.getString(R.string.sports));
        iconPacksName.put(3, ctx.getString(R.string.office));
        iconPacksName.put(4, ctx.getString(R.string.entertainment));
        iconPacksName.put(5, ctx.getString(R.string.style));
        iconPacksName.put(6, ctx.getString(R.string.summer));
        iconPacksName.put(7, ctx.getString(R.string.travel));
        iconPacksName.put(8, ctx.getString(R.string.technology));
        iconPacksName.put(9, ctx.getString(R.string.babies));
        iconPacksName.put(10, ctx.getString(R.string.winter));

        // Populating the Map where we specify the pack of each icon
        iconsAndPacks = new HashMap<>();

        iconsAndPacks.put("ic_apple", "01_Foods_Pack");
        iconsAndPacks.put("ic_beer", "01_Foods_Pack");
        iconsAndPacks.put("ic_cabbage", "01_Foods_Pack");
        iconsAndPacks.put("ic_cake", "01_Foods_Pack");
        iconsAndPacks.put("ic_chicken", "01_Foods_Pack");
        iconsAndPacks.put("ic_chips", "01_Foods_Pack");
        iconsAndPacks.put("ic_dinner", "01_Foods_Pack");
        iconsAndPacks.put("ic_fish", "01_Foods_Pack");
        iconsAndPacks.put("ic_glass", "01_Foods_Pack");
        iconsAndPacks.put("ic_hamburger", "01_Foods_Pack");
        iconsAndPacks.put("ic_ice_cream", "01_Foods_Pack");
        iconsAndPacks.put("ic_oriental_food", "01_Foods_Pack");
        iconsAndPacks.put("ic_pizza", "01_Foods_Pack");
        iconsAndPacks.put("ic_shopping_bag", "01_Foods_Pack");
        iconsAndPacks.put("ic_sushi", "01_Foods_Pack");
        iconsAndPacks.put("ic_wine", "01_Foods_Pack");

        iconsAndPacks.put("ic_american_football", "02_Sports_Pack");
        iconsAndPacks.put("ic_baseball", "02_Sports_Pack");
        iconsAndPacks.put("ic_basketball", "02_Sports_Pack");
        iconsAndPacks.put("ic_bowling", "02_Sports_Pack");
        iconsAndPacks.put("ic_football", "02_Sports_Pack");
        iconsAndPacks.put("ic_golf", "02_Sports_Pack");
        iconsAndPacks.put("ic_ice_skating", "02_Sports_Pack");
        iconsAndPacks.put("ic_karate", "02_Sports_Pack");
        iconsAndPacks.put("ic_medallion", "02_Sports_Pack");
        iconsAndPacks.put("ic_olympics", "02_Sports_Pack");
        iconsAndPacks.put("ic_stopwatch", "02_Sports_Pack");
        iconsAndPacks.put("ic_swimming", "02_Sports_Pack");
        iconsAndPacks.put("ic_tennis", "02_Sports_Pack");
        iconsAndPacks.put("ic_triathlon", "02_Sports_Pack");
        iconsAndPacks.put("ic_volleyball", "02_Sports_Pack");
        iconsAndPacks.put("ic_whistle", "02_Sports_Pack");

        iconsAndPacks.put("ic_books", "03_Office_Pack");
        iconsAndPacks.put("ic_briefcase", "03_Office_Pack");
        iconsAndPacks.put("ic_calculator", "03_Office_Pack");
        iconsAndPacks.put("ic_calendar", "03_Office_Pack");
        iconsAndPacks.put("ic_computer", "03_Office_Pack");
        iconsAndPacks.put("ic_computer_chair", "03_Office_Pack");
        iconsAndPacks.put("ic_drawers", "03_Office_Pack");
        iconsAndPacks.put("ic_fax", "03_Office_Pack");
        iconsAndPacks.put("ic_home_phone", "03_Office_Pack");
        iconsAndPacks.put("ic_meeting", "03_Office_Pack");
        iconsAndPacks.put("ic_office", "03_Office_Pack");
        iconsAndPacks.put("ic_pen", "03_Office_Pack");
        iconsAndPacks.put("ic_pin_marker", "03_Office_Pack");
        iconsAndPacks.put("ic_printer", "03_Office_Pack");
        iconsAndPacks.put("ic_scheduler", "03_Office_Pack");
        iconsAndPacks.put("ic_tie", "03_Office_Pack");

        iconsAndPacks.put("ic_amusement", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_boxing", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_cinema", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_circus", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_fireworks", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_mask", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_movie", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_museum", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_music", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_party", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_radio", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_share", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_shopping", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_theatre", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_tv", "04_Entertainment_Pack");
        iconsAndPacks.put("ic_zoo", "04_Entertainment_Pack");

        iconsAndPacks.put("ic_boots", "05_Style_Pack");
        iconsAndPacks.put("ic_glasses", "05_Style_Pack");
        iconsAndPacks.put("ic_hair_dryer", "05_Style_Pack");
        iconsAndPacks.put("ic_high_heel", "05_Style_Pack");
        iconsAndPacks.put("ic_long_dress", "05_Style_Pack");
        iconsAndPacks.put("ic_nail_enamel", "05_Style_Pack");
        iconsAndPacks.put("ic_necklace", "05_Style_Pack");
        iconsAndPacks.put("ic_perfume", "05_Style_Pack");
        iconsAndPacks.put("ic_ring", "05_Style_Pack");
        iconsAndPacks.put("ic_shoes_man", "05_Style_Pack");
        iconsAndPacks.put("ic_skirt", "05_Style_Pack");
        iconsAndPacks.put("ic_suit", "05_Style_Pack");
        iconsAndPacks.put("ic_t_shirt_black", "05_Style_Pack");
        iconsAndPacks.put("ic_waistcoat", "05_Style_Pack");
        iconsAndPacks.put("ic_women_handbags", "05_Style_Pack");
        iconsAndPacks.put("ic_wrist_watch", "05_Style_Pack");

        iconsAndPacks.put("ic_air_conditioner", "06_Summer_Pack");
        iconsAndPacks.put("ic_beach_umbrella", "06_Summer_Pack");
        iconsAndPacks.put("ic_bus_trip", "06_Summer_Pack");
        iconsAndPacks.put("ic_calippo", "06_Summer_Pack");
        iconsAndPacks.put("ic_camping", "06_Summer_Pack");
        iconsAndPacks.put("ic_coconut", "06_Summer_Pack");
        iconsAndPacks.put("ic_deck_chair", "06_Summer_Pack");
        iconsAndPacks.put("ic_fan", "06_Summer_Pack");
        iconsAndPacks.put("ic_fruit_cocktail", "06_Summer_Pack");
        iconsAndPacks.put("ic_garden_flower", "06_Summer_Pack");
        iconsAndPacks.put("ic_island", "06_Summer_Pack");
        iconsAndPacks.put("ic_sail_boat", "06_Summer_Pack");
        iconsAndPacks.put("ic_sun", "06_Summer_Pack");
        iconsAndPacks.put("ic_sunglasses", "06_Summer_Pack");
        iconsAndPacks.put("ic_surf", "06_Summer_Pack");
        iconsAndPacks.put("ic_swimming_fins", "06_Summer_Pack");

        iconsAndPacks.put("ic_computer_and_monitor", "08_Technology_Pack");
        iconsAndPacks.put("ic_graphics_device", "08_Technology_Pack");
        iconsAndPacks.put("ic_hard_disk", "08_Technology_Pack");
        iconsAndPacks.put("ic_headphones", "08_Technology_Pack");
        iconsAndPacks.put("ic_iphone", "08_Technology_Pack");
        iconsAndPacks.put("ic_laptop", "08_Technology_Pack");
        iconsAndPacks.put("ic_mac_apple", "08_Technology_Pack");
        iconsAndPacks.put("ic_microphone", "08_Technology_Pack");
        iconsAndPacks.put("ic_pendrive", "08_Technology_Pack");
        iconsAndPacks.put("ic_pos", "08_Technology_Pack");
        // ic_printer is also put under 03_Office_Pack above. A HashMap keeps one value per key, so
        // this later put replaces it, and single downloads of ic_printer use the 08 folder.
        iconsAndPacks.put("ic_printer", "08_Technology_Pack");
        iconsAndPacks.put("ic_samsung_phone", "08_Technology_Pack");
        iconsAndPacks.put("ic_smartwatch_apple", "08_Technology_Pack");
        iconsAndPacks.put("ic_stereo", "08_Technology_Pack");
        iconsAndPacks.put("ic_tablet", "08_Technology_Pack");
        iconsAndPacks.put("ic_television", "08_Technology_Pack");

        iconsAndPacks.put("ic_baby", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_carousel", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_carriage", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_cradle", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_diaper", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_dress", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_duck", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_feeding_bottle", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_food", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_footprints", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_milk", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_pacifier", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_pin", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_rattle", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_toy", "09_Baby_Pack");
        iconsAndPacks.put("ic_baby_vest", "09_Baby_Pack");

        iconsAndPacks.put("ic_christmas_balls", "10_Winter_Pack");
        iconsAndPacks.put("ic_christmas_presents", "10_Winter_Pack");
        iconsAndPacks.put("ic_christmas_sock", "10_Winter_Pack");
        iconsAndPacks.put("ic_christmas_tree", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_bell", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_candy", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_coat", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_cold", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_globe", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_gloves", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_hat", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_house", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_moose", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_ski", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_snowflake", "10_Winter_Pack");
        iconsAndPacks.put("ic_winter_snowman", "10_Winter_Pack");
    }

    /**
     * Returns the name of the icon pack requested.
     *
     * @param packNumber - it's the pack number we want the name to
     * @return the associated icon pack name
     */
    public String getIconPackName(int packNumber) { return iconPacksName.get(packNumber); }

    /**
     * Returns the number of existing icon pack (the number of the last existing icon pack).
     *
     * @return - the number of icon packs
     */
    public int getIconPackNumber() { return iconPacksName.size(); }

    /**
     * Downloads all the icons from the specified icon pack
     * and stores them in the app files.
     *
     * @param iconPackNumber - the number of the icon pack we want to download
     * @param showDialog     - whether show a progress dialog or not
     */
    public void downloadIconPack(int iconPackNumber, boolean showDialog) {
        // Offline calls return at once, without a dialog or a toast.
        if (checkInternetConnection()) { // Only download if we have an internet connection
            String firebasePackPath; // The path where the file is stored in firebase server
            String[] iconNames; // Array used to hold all the file names

            if (showDialog) {
                // This path creates and shows the dialog on the calling thread, so it is meant to
                // be called from the UI thread. The single-icon path posts to the UI thread
                // instead.
                if (progressDialog == null) { // If it's the first time we show this dialog
                    progressDialog = new ProgressDialog(ctx);
                    progressDialog.setMessage(String.format(" %s...", ctx.getString(R.string.wait)));
                }
                if (!progressDialog.isShowing()) { // If we are already showing the dialog  don't show it again
                    try {
                        // show() can throw if the window is gone, for example when the activity is
                        // finishing. The download still proceeds.
                        progressDialog.show();
                    } catch (Exception e) {
                        // Failing to show the dialog is ignored
                    }
                }
            }

            // Set the needed attributes and the array depending on what we download
            switch (iconPackNumber) {
                // Leading-zero literals are octal in Java. 01 to 07 equal 1 to 7, but 08 and 09
                // would not compile, so the later cases are written as plain 8 and 9.
                case 01:
                    // The path ends with a slash so the loop below can append "<icon name>.png".
                    // For example, ic_apple is read from "icon_packs/01_Foods_Pack/Android/" +
                    // getFolderResolution() + "/ic_apple.png".
                    firebasePackPath = "icon_packs/01_Foods_Pack/Android/" + getFolderResolution() + "/";
                    // Names in this array must match the server file names without ".png". They
                    // are also used as the local file names.
                    iconNames = IconPicker.PACK_01_ICONS_NAME;
                    break;
                case 02:
                    firebasePackPath = "icon_packs/02_Sports_Pack/Android/" + getFolderResolution() + "/";
                    iconNames = IconPicker.PACK_02_ICONS_NAME;
                    break;
                case 03:
                    firebasePackPath = "icon_packs/03_Office_Pack/Android/" + getFolderResolution() + "/";
                    iconNames = IconPicker.PACK_03_ICONS_NAME;
                    break;
                case 04:
                    firebasePackPath = "icon_packs/04_Entertainment_Pack/Android/" + getFolderResolution() + "/";
                    iconNames = IconPicker.PACK_04_ICONS_NAME;
                    break;
                case 05:
                    firebasePackPath = "icon_packs/05_Style_Pack/Android/" + getFolderResolution() + "/";
                    iconNames = IconPicker.PACK_05_ICONS_NAME;
                    break;
                case 06:
                    firebasePackPath = "icon_packs/06_Summer_Pack/Android/" + getFolderResolution() + "/";
                    iconNames = IconPicker.PACK_06_ICONS_NAME;
                    break;
                case 07:
                    // Pack 07 is not downloadable
                    return;
                case 8:
                    firebasePackPath = "icon_packs/08_Technology_Pack/Android/" + getFolderResolution() + "/";
                    iconNames = IconPicker.PACK_08_ICONS_NAME;
                    break;
                case 9:
                    firebasePackPath = "icon_packs/09_Baby_Pack/Android/" + getFolderResolution() + "/";
                    iconNames = IconPicker.PACK_09_ICONS_NAME;
                    break;
                case 10:
                    firebasePackPath = "icon_packs/10_Winter_Pack/Android/" + getFolderResolution() + "/";
                    iconNames = IconPicker.PACK_10_ICONS_NAME;
                    break;
                // Any number without a case above lands here, including 0 and negatives. Nothing
                // is downloaded.
                default: // Something went wrong
                    Toast.makeText(ctx, ctx.getString(R.string.error), Toast.LENGTH_LONG).show();
                    // An unknown pack number must not close a dialog that belongs to downloads
                    // still running, so dismissal also waits for runningTask below 1.
                    if (progressDialog != null && progressDialog.isShowing() && runningTask < 1) {
                        progressDialog.dismiss();
                    }
                    return;
            }

            // We scroll the icons of the array and download all of them from our Firebase account
            for (String single_file : iconNames) {
                // Every icon is its own download with its own running count. A null view means the
                // file is only stored.
                downloadIcon(single_file,firebasePackPath + single_file + ".png", null);
            }
        }
    }

    /**
     * Downloads a single icon requested by the user and stores it into app files.
     *
     * @param iconName - the name of the icon we want to download
     */
    public void downloadSingleIcon(String iconName) {
        // No view and no dialog: the icon is only stored in app files.
        downloadSingleIconInternal(null, iconName, false);
    }

    /**
     * Downloads a single icon requested by the user and set it into the image view.
     *
     * @param iconName - the name of the icon we want to download
     * @param targetView - the image view we use to show the image
     * @param showDialog - whether or not to show a progress dialog
     */
    public void downloadSingleIcon(ImageView targetView, String iconName, boolean showDialog) {
        // targetView is filled from the stored file once the download succeeds.
        downloadSingleIconInternal(targetView, iconName, showDialog);
    }

    /**
     * Downloads a single icon requested by the user and stores it into app files.
     * If targetView is not null the image is set into the view.
     *
     * @param targetView   - the image view we use to show the image; can be null
     * @param iconName     - the name of the icon we want to download
     * @param showProgress - whether or not to show a progress dialog
     */
    private void downloadSingleIconInternal(@Nullable final ImageView targetView,
                                            final String iconName,
                                            boolean showProgress) {
        if (checkInternetConnection()) { // Only download if we have an internet connection
            if (showProgress) {
                // The dialog has to be shown from the UI thread
                ((FragmentActivity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog == null) { // If it's the first time we show this dialog
                            progressDialog = new ProgressDialog(ctx);
                            progressDialog.setMessage(String.format(" %s...", ctx.getString(R.string.wait)));
                        }
                        if (!progressDialog.isShowing()) { // If we are not showing it
                            try {
                                progressDialog.show();
                            } catch (Exception e) {
                                // Failing to show the dialog is ignored
                            }
                        }
                    }
                });
            }

            // Get the pack name related to the icon we want to download from the map
            String iconPack = iconsAndPacks.get(iconName);
            // isEmpty also covers the null that get returns for names missing from the map, such
            // as pack 07 icons or unknown names. Those are reported and never requested from the
            // server.
            if(TextUtils.isEmpty(iconPack)){ // This should never happen
                // If the icon is one we should not download it
                FirebaseCrash.report(new Exception("Error: Attempt to download icon \"" + iconName + "\". " +
                        "It's not a downloadable icon."));
            } else {
                // Set the path where the icon is stored on firebase server and download it
                final String firebasePackPath = "icon_packs/" + iconPack + "/Android/" + getFolderResolution() + "/" +
                        iconName + ".png";
                downloadIcon(iconName,firebasePackPath,targetView);
            }
        }
    }

    /**
     * Downloads the image specified by the user from firebase storage and stores it into app files.
     * If targetView is not null the image is set into the view.
     *
     * @param iconFirebasePath - the remote location of the image we want to download
     * @param targetView - the image view we use to show the image; can be null
     */
    private void downloadIcon(@NonNull final String iconName,
                              @NonNull final String iconFirebasePath,
                              @Nullable final ImageView targetView) {
        // Each call adds one to runningTask. The shared dialog is dismissed only when the count
        // drops below 1, so it stays up until the last concurrent download ends.
        modifyRunningTaskValue(1);

        // Here we want to check if the icon file already exist on our app files
        File filePath = ctx.getFileStreamPath(iconName + ".png");
        if (filePath.exists()) {
            // The file already exists: release its task count and dismiss the dialog if nothing else runs
            modifyRunningTaskValue(-1);
            // Dismissing only when runningTask is below 1 keeps the dialog open for other
            // downloads still in flight. ctx must be a FragmentActivity for the cast.
            if (progressDialog != null && progressDialog.isShowing() && runningTask < 1) {
                // We are in a task, we need to dismiss this dialog from UI thread
                ((FragmentActivity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
            return;
        }

        // We're preparing to download the icon from our Firebase account
        // Create a reference to the destination file we want to download
        File localFile = null;
        try {
            // createTempFile needs a prefix of at least three characters or it throws
            // IllegalArgumentException. The icon names here all begin with "ic_".
            localFile = File.createTempFile(iconName, ".png");
        } catch (IOException e) {
            e.printStackTrace();
            modifyRunningTaskValue(-1);
            if (progressDialog != null && progressDialog.isShowing() && runningTask < 1) {
                ((FragmentActivity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
            return;
        }

        // Anonymous listeners may only capture effectively final locals, and localFile is assigned
        // inside the try, so a final copy is taken here.
        final File finalLocalFile = localFile; // Needed to be used in the sub methods

        // Get a reference to the path where our file is located and start download it
        storageRef.child(iconFirebasePath).getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Copy the file downloaded into the app files

                FileOutputStream dest = null;
                FileChannel src = null;

                try {
                    // MODE_PRIVATE replaces any existing file of this name. The name matches what
                    // getFileStreamPath checks, so the icon is found locally later.
                    dest = ctx.openFileOutput(iconName + ".png", Context.MODE_PRIVATE);
                    FileInputStream in = new FileInputStream(finalLocalFile);
                    src = in.getChannel();
                    // Copies from position 0 for the temp file's full size into the private app
                    // file.
                    src.transferTo(0, src.size(), dest.getChannel());
                } catch (Exception e) { // Should never happen
                    e.printStackTrace();
                    // A partly written copy would later be taken for a stored icon.
                    if (dest != null) ctx.deleteFile(iconName + ".png");
                } finally {
                    if (src != null) {
                        // Closing the channel also closes the FileInputStream it was taken from,
                        // so in needs no separate close.
                        try {src.close();}catch (IOException ignore) {}
                    }
                    if (dest != null) {
                        try {dest.close();}catch (IOException ignore) {}
                    }
                }

                // Set the icon into the target view if it's required
                if (targetView != null) {
                    // This reads the stored copy rather than the temp file. If the copy failed, a
                    // file from an earlier download may still be found here.
                    File filePath = ctx.getFileStreamPath(iconName + ".png"); // We get it from app files
                    if (filePath.exists()) { // We just downloaded it so it should already exist
                        try {
                            // createFromPath returns null when the file cannot be decoded, which
                            // clears the view instead of throwing.
                            targetView.setImageDrawable(Drawable.createFromPath(filePath.toString()));
                        } catch (Exception ignore) {
                            // We did an extra check: If the icon is deleted from app file before we
                            // get to this point? Unlikely to happen
                        }
                    }
                }

                modifyRunningTaskValue(-1);
                // Same rule as above: release this download's count first, then close the dialog
                // only if no other download is still running.
                if (progressDialog != null && progressDialog.isShowing() && runningTask < 1) {
                    // We're in a thread, we very likely need to dismiss this dialog from UI thread
                    ((FragmentActivity)ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Failure handling, including the running count and dialog, is left to
                // downloadFailed.
                downloadFailed(exception, targetView, iconName, iconFirebasePath);
            }
        });
    }
}
