/*
 * Fetches category icon PNGs from Firebase Storage and shows them or keeps them on disk, with one
 * static progress dialog shared across all calls. The constructor fixes the instance's role. Built
 * with a callback, it serves loadImage and uses a tmp/img folder under the app files directory as
 * its cache. Built with the context alone, it serves loadIcon and holds a table from icon name to
 * pack folder plus a table of pack titles. loadIcon and downloadPack both build paths of the form
 * icon_packs/<pack folder>/Android/<density bucket>/<icon>.png and pass them to downloadIcon,
 * which skips icons already in the files directory. loadImage and downloadIcon call
 * addErrorCount(1) before a transfer and addErrorCount(-1) when they quit early, and they close
 * errorDialog only when activeErrors is below 1.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;
import com.valrotor.easybudget.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

public final class IconPackManager extends ServiceController {
    /**
     * Holds a different object for each constructor: the ViewUpdateDispatcher that loadImage calls
     * when offline, or the HashMap from icon name to pack folder that loadIcon reads. Each
     * method's cast assumes the matching constructor was used.
     */
    public final Object iconToPack;
    /**
     * Holds either the cache directory path string that loadImage reads (callback constructor) or
     * the HashMap of pack numbers to localized pack titles (context-only constructor).
     */
    public final Serializable storage;

    /**
     * Sets up the loadImage role. The callback receives the no-internet result, and the string
     * stored in storage is where loadImage looks for images it already has.
     */
    public IconPackManager(Context context, ViewUpdateDispatcher callback) {
        super(context, 5);
        this.iconToPack = callback;
        // The path ends in a slash so a file name and .png can follow it directly when loadImage
        // builds the cache file.
        this.storage = ((Context) owner).getFilesDir() + "/tmp/img/";
    }

    /**
     * Sets up the loadIcon role by filling both lookup tables. Nothing is downloaded here.
     */
    public IconPackManager(Context context) {
        super(context, 5);
        // Titles are keyed by the same numbers that downloadPack switches on. They are resolved
        // from string resources now, so they follow the locale in effect at construction. The keys
        // run from 1 to 14.
        HashMap<Integer, String> packNames = new HashMap<Integer, String>();
        packNames.put(1, ((Context) owner).getString(R.string.foods));
        packNames.put(2, ((Context) owner).getString(R.string.sports));
        packNames.put(3, ((Context) owner).getString(R.string.office));
        packNames.put(4, ((Context) owner).getString(R.string.entertainment));
        packNames.put(5, ((Context) owner).getString(R.string.style));
        packNames.put(6, ((Context) owner).getString(R.string.summer));
        packNames.put(7, ((Context) owner).getString(R.string.travel));
        packNames.put(8, ((Context) owner).getString(R.string.technology));
        packNames.put(9, ((Context) owner).getString(R.string.babies));
        packNames.put(10, ((Context) owner).getString(R.string.winter));
        // Pack 11 has no title resource of its own; its title is pack 1's title followed by a
        // space and 2.
        packNames.put(11, ((Context) owner).getString(R.string.foods) + " 2");
        packNames.put(12, ((Context) owner).getString(R.string.transports));
        packNames.put(13, ((Context) owner).getString(R.string.tools));
        packNames.put(14, ((Context) owner).getString(R.string.kitchen));
        this.storage = packNames;

        // Maps each icon name to the storage folder of its pack. The folder's two-digit prefix
        // equals the pack number used by downloadPack, so ic_pizza sits under 01_Foods_Pack, which
        // is pack 1. A repeated key would replace the earlier folder, since HashMap.put
        // overwrites. Names missing from this table make loadIcon record an error instead of
        // downloading.
        HashMap<String, String> iconMap = new HashMap<String, String>();
        iconMap.put("ic_apple", "01_Foods_Pack");
        iconMap.put("ic_beer", "01_Foods_Pack");
        iconMap.put("ic_cabbage", "01_Foods_Pack");
        iconMap.put("ic_cake", "01_Foods_Pack");
        iconMap.put("ic_chicken", "01_Foods_Pack");
        iconMap.put("ic_chips", "01_Foods_Pack");
        iconMap.put("ic_dinner", "01_Foods_Pack");
        iconMap.put("ic_fish", "01_Foods_Pack");
        iconMap.put("ic_glass", "01_Foods_Pack");
        iconMap.put("ic_hamburger", "01_Foods_Pack");
        iconMap.put("ic_ice_cream", "01_Foods_Pack");
        iconMap.put("ic_oriental_food", "01_Foods_Pack");
        iconMap.put("ic_pizza", "01_Foods_Pack");
        iconMap.put("ic_shopping_bag", "01_Foods_Pack");
        iconMap.put("ic_sushi", "01_Foods_Pack");
        iconMap.put("ic_wine", "01_Foods_Pack");
        iconMap.put("ic_american_football", "02_Sports_Pack");
        iconMap.put("ic_baseball", "02_Sports_Pack");
        iconMap.put("ic_basketball", "02_Sports_Pack");
        iconMap.put("ic_bowling", "02_Sports_Pack");
        iconMap.put("ic_football", "02_Sports_Pack");
        iconMap.put("ic_golf", "02_Sports_Pack");
        iconMap.put("ic_ice_skating", "02_Sports_Pack");
        iconMap.put("ic_karate", "02_Sports_Pack");
        iconMap.put("ic_medallion", "02_Sports_Pack");
        iconMap.put("ic_olympics", "02_Sports_Pack");
        iconMap.put("ic_stopwatch", "02_Sports_Pack");
        iconMap.put("ic_swimming", "02_Sports_Pack");
        iconMap.put("ic_tennis", "02_Sports_Pack");
        iconMap.put("ic_triathlon", "02_Sports_Pack");
        iconMap.put("ic_volleyball", "02_Sports_Pack");
        iconMap.put("ic_whistle", "02_Sports_Pack");
        iconMap.put("ic_books", "03_Office_Pack");
        iconMap.put("ic_briefcase", "03_Office_Pack");
        iconMap.put("ic_calculator", "03_Office_Pack");
        iconMap.put("ic_calendar", "03_Office_Pack");
        iconMap.put("ic_computer", "03_Office_Pack");
        iconMap.put("ic_computer_chair", "03_Office_Pack");
        iconMap.put("ic_drawers", "03_Office_Pack");
        iconMap.put("ic_fax", "03_Office_Pack");
        iconMap.put("ic_home_phone", "03_Office_Pack");
        iconMap.put("ic_meeting", "03_Office_Pack");
        iconMap.put("ic_office", "03_Office_Pack");
        iconMap.put("ic_pen", "03_Office_Pack");
        iconMap.put("ic_pin_marker", "03_Office_Pack");
        iconMap.put("ic_printer", "03_Office_Pack");
        iconMap.put("ic_scheduler", "03_Office_Pack");
        iconMap.put("ic_tie", "03_Office_Pack");
        iconMap.put("ic_amusement", "04_Entertainment_Pack");
        iconMap.put("ic_boxing", "04_Entertainment_Pack");
        iconMap.put("ic_cinema", "04_Entertainment_Pack");
        iconMap.put("ic_circus", "04_Entertainment_Pack");
        iconMap.put("ic_fireworks", "04_Entertainment_Pack");
        iconMap.put("ic_mask", "04_Entertainment_Pack");
        iconMap.put("ic_movie", "04_Entertainment_Pack");
        iconMap.put("ic_museum", "04_Entertainment_Pack");
        iconMap.put("ic_music", "04_Entertainment_Pack");
        iconMap.put("ic_party", "04_Entertainment_Pack");
        iconMap.put("ic_radio", "04_Entertainment_Pack");
        iconMap.put("ic_share", "04_Entertainment_Pack");
        iconMap.put("ic_shopping", "04_Entertainment_Pack");
        iconMap.put("ic_theatre", "04_Entertainment_Pack");
        iconMap.put("ic_tv", "04_Entertainment_Pack");
        iconMap.put("ic_zoo", "04_Entertainment_Pack");
        iconMap.put("ic_boots", "05_Style_Pack");
        iconMap.put("ic_glasses", "05_Style_Pack");
        iconMap.put("ic_hair_dryer", "05_Style_Pack");
        iconMap.put("ic_high_heel", "05_Style_Pack");
        iconMap.put("ic_long_dress", "05_Style_Pack");
        iconMap.put("ic_nail_enamel", "05_Style_Pack");
        iconMap.put("ic_necklace", "05_Style_Pack");
        iconMap.put("ic_perfume", "05_Style_Pack");
        iconMap.put("ic_ring", "05_Style_Pack");
        iconMap.put("ic_shoes_man", "05_Style_Pack");
        iconMap.put("ic_skirt", "05_Style_Pack");
        iconMap.put("ic_suit", "05_Style_Pack");
        iconMap.put("ic_t_shirt_black", "05_Style_Pack");
        iconMap.put("ic_waistcoat", "05_Style_Pack");
        iconMap.put("ic_women_handbags", "05_Style_Pack");
        iconMap.put("ic_wrist_watch", "05_Style_Pack");
        iconMap.put("ic_air_conditioner", "06_Summer_Pack");
        iconMap.put("ic_beach_umbrella", "06_Summer_Pack");
        iconMap.put("ic_bus_trip", "06_Summer_Pack");
        iconMap.put("ic_calippo", "06_Summer_Pack");
        iconMap.put("ic_camping", "06_Summer_Pack");
        iconMap.put("ic_coconut", "06_Summer_Pack");
        iconMap.put("ic_deck_chair", "06_Summer_Pack");
        iconMap.put("ic_fan", "06_Summer_Pack");
        iconMap.put("ic_fruit_cocktail", "06_Summer_Pack");
        iconMap.put("ic_garden_flower", "06_Summer_Pack");
        iconMap.put("ic_island", "06_Summer_Pack");
        iconMap.put("ic_sail_boat", "06_Summer_Pack");
        iconMap.put("ic_sun", "06_Summer_Pack");
        iconMap.put("ic_sunglasses", "06_Summer_Pack");
        iconMap.put("ic_surf", "06_Summer_Pack");
        iconMap.put("ic_swimming_fins", "06_Summer_Pack");
        // No icon in this table maps to a 07 folder, and downloadPack returns without downloading
        // anything for pack 7.
        iconMap.put("ic_computer_and_monitor", "08_Technology_Pack");
        iconMap.put("ic_graphics_device", "08_Technology_Pack");
        iconMap.put("ic_hard_disk", "08_Technology_Pack");
        iconMap.put("ic_headphones", "08_Technology_Pack");
        iconMap.put("ic_iphone", "08_Technology_Pack");
        iconMap.put("ic_laptop", "08_Technology_Pack");
        iconMap.put("ic_mac_apple", "08_Technology_Pack");
        iconMap.put("ic_microphone", "08_Technology_Pack");
        iconMap.put("ic_pendrive", "08_Technology_Pack");
        iconMap.put("ic_pos", "08_Technology_Pack");
        iconMap.put("ic_technology_printer", "08_Technology_Pack");
        iconMap.put("ic_samsung_phone", "08_Technology_Pack");
        iconMap.put("ic_smartwatch_apple", "08_Technology_Pack");
        iconMap.put("ic_stereo", "08_Technology_Pack");
        iconMap.put("ic_tablet", "08_Technology_Pack");
        iconMap.put("ic_television", "08_Technology_Pack");
        iconMap.put("ic_baby", "09_Baby_Pack");
        iconMap.put("ic_baby_carousel", "09_Baby_Pack");
        iconMap.put("ic_baby_carriage", "09_Baby_Pack");
        iconMap.put("ic_baby_cradle", "09_Baby_Pack");
        iconMap.put("ic_baby_diaper", "09_Baby_Pack");
        iconMap.put("ic_baby_dress", "09_Baby_Pack");
        iconMap.put("ic_baby_duck", "09_Baby_Pack");
        iconMap.put("ic_baby_feeding_bottle", "09_Baby_Pack");
        iconMap.put("ic_baby_food", "09_Baby_Pack");
        iconMap.put("ic_baby_footprints", "09_Baby_Pack");
        iconMap.put("ic_baby_milk", "09_Baby_Pack");
        iconMap.put("ic_baby_pacifier", "09_Baby_Pack");
        iconMap.put("ic_baby_pin", "09_Baby_Pack");
        iconMap.put("ic_baby_rattle", "09_Baby_Pack");
        iconMap.put("ic_baby_toy", "09_Baby_Pack");
        iconMap.put("ic_baby_vest", "09_Baby_Pack");
        iconMap.put("ic_christmas_balls", "10_Winter_Pack");
        iconMap.put("ic_christmas_presents", "10_Winter_Pack");
        iconMap.put("ic_christmas_sock", "10_Winter_Pack");
        iconMap.put("ic_christmas_tree", "10_Winter_Pack");
        iconMap.put("ic_winter_bell", "10_Winter_Pack");
        iconMap.put("ic_winter_candy", "10_Winter_Pack");
        iconMap.put("ic_winter_coat", "10_Winter_Pack");
        iconMap.put("ic_winter_cold", "10_Winter_Pack");
        iconMap.put("ic_winter_globe", "10_Winter_Pack");
        iconMap.put("ic_winter_gloves", "10_Winter_Pack");
        iconMap.put("ic_winter_hat", "10_Winter_Pack");
        iconMap.put("ic_winter_house", "10_Winter_Pack");
        iconMap.put("ic_winter_moose", "10_Winter_Pack");
        iconMap.put("ic_winter_ski", "10_Winter_Pack");
        iconMap.put("ic_winter_snowflake", "10_Winter_Pack");
        iconMap.put("ic_winter_snowman", "10_Winter_Pack");
        iconMap.put("ic_baguette", "11_Foods_2_Pack");
        iconMap.put("ic_chocolate_bar", "11_Foods_2_Pack");
        iconMap.put("ic_croissant", "11_Foods_2_Pack");
        iconMap.put("ic_donut", "11_Foods_2_Pack");
        iconMap.put("ic_fish_skewers", "11_Foods_2_Pack");
        iconMap.put("ic_food_box", "11_Foods_2_Pack");
        iconMap.put("ic_hotdog", "11_Foods_2_Pack");
        iconMap.put("ic_lobster", "11_Foods_2_Pack");
        iconMap.put("ic_mushroom", "11_Foods_2_Pack");
        iconMap.put("ic_nuts", "11_Foods_2_Pack");
        iconMap.put("ic_olive_oil", "11_Foods_2_Pack");
        iconMap.put("ic_red_chili", "11_Foods_2_Pack");
        iconMap.put("ic_red_steak", "11_Foods_2_Pack");
        iconMap.put("ic_rice", "11_Foods_2_Pack");
        iconMap.put("ic_sandwich", "11_Foods_2_Pack");
        iconMap.put("ic_vegetables", "11_Foods_2_Pack");
        iconMap.put("ic_transport_airplane", "12_Transportation_Pack");
        iconMap.put("ic_transport_big_truck", "12_Transportation_Pack");
        iconMap.put("ic_transport_bike", "12_Transportation_Pack");
        iconMap.put("ic_transport_bus", "12_Transportation_Pack");
        iconMap.put("ic_transport_car", "12_Transportation_Pack");
        iconMap.put("ic_transport_key", "12_Transportation_Pack");
        iconMap.put("ic_transport_old_train", "12_Transportation_Pack");
        iconMap.put("ic_transport_pickup", "12_Transportation_Pack");
        iconMap.put("ic_transport_scooter", "12_Transportation_Pack");
        iconMap.put("ic_transport_ship", "12_Transportation_Pack");
        iconMap.put("ic_transport_taxi", "12_Transportation_Pack");
        iconMap.put("ic_transport_ticket", "12_Transportation_Pack");
        iconMap.put("ic_transport_train", "12_Transportation_Pack");
        iconMap.put("ic_transport_tram", "12_Transportation_Pack");
        iconMap.put("ic_transport_truck", "12_Transportation_Pack");
        iconMap.put("ic_transport_tuk_tuk", "12_Transportation_Pack");
        iconMap.put("ic_tools_axe", "13_Tools_Pack");
        iconMap.put("ic_tools_broom", "13_Tools_Pack");
        iconMap.put("ic_tools_compass", "13_Tools_Pack");
        iconMap.put("ic_tools_cutter", "13_Tools_Pack");
        iconMap.put("ic_tools_design_tools", "13_Tools_Pack");
        iconMap.put("ic_tools_hammer", "13_Tools_Pack");
        iconMap.put("ic_tools_medical_equipment", "13_Tools_Pack");
        iconMap.put("ic_tools_meter", "13_Tools_Pack");
        iconMap.put("ic_tools_rake", "13_Tools_Pack");
        iconMap.put("ic_tools_roller", "13_Tools_Pack");
        iconMap.put("ic_tools_saw", "13_Tools_Pack");
        iconMap.put("ic_tools_screwdriver", "13_Tools_Pack");
        iconMap.put("ic_tools_shears", "13_Tools_Pack");
        iconMap.put("ic_tools_shovel", "13_Tools_Pack");
        iconMap.put("ic_tools_trowel", "13_Tools_Pack");
        iconMap.put("ic_tools_wrench", "13_Tools_Pack");
        iconMap.put("ic_kitchen_blender", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_chef", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_coffee_pot", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_cutlery", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_fridge", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_grill", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_knife", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_ladles", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_microwave", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_oven", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_pan", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_plates", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_pot", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_rolling_pin", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_scales", "14_Kitchen_Pack");
        iconMap.put("ic_kitchen_toaster", "14_Kitchen_Pack");
        // Folder 15 matches downloadPack's case 15, while the title table above only has keys up
        // to 14.
        iconMap.put("ic_pets_bird", "15_Pets_Pack");
        iconMap.put("ic_pets_bunny", "15_Pets_Pack");
        iconMap.put("ic_pets_cat", "15_Pets_Pack");
        iconMap.put("ic_pets_chicken", "15_Pets_Pack");
        iconMap.put("ic_pets_cow", "15_Pets_Pack");
        iconMap.put("ic_pets_dog_1", "15_Pets_Pack");
        iconMap.put("ic_pets_dog_2", "15_Pets_Pack");
        iconMap.put("ic_pets_dog_house", "15_Pets_Pack");
        iconMap.put("ic_pets_fish", "15_Pets_Pack");
        iconMap.put("ic_pets_food", "15_Pets_Pack");
        iconMap.put("ic_pets_hamster", "15_Pets_Pack");
        iconMap.put("ic_pets_horse", "15_Pets_Pack");
        iconMap.put("ic_pets_parrot", "15_Pets_Pack");
        iconMap.put("ic_pets_paw", "15_Pets_Pack");
        iconMap.put("ic_pets_squirrel", "15_Pets_Pack");
        iconMap.put("ic_pets_turtle", "15_Pets_Pack");

        this.iconToPack = iconMap;
    }
    // --- Image loading ---

    public void loadIcon(final ImageView iconView, final String iconName) {
        final Context context = (Context) owner;
        // When offline, the call returns before the lookup, with no report and no feedback to the
        // user.
        if (!NetworkUtils.isOnline(context)) return;

        Object mapObj = iconToPack;
        // This unchecked cast requires the instance to come from the context-only constructor.
        String packFolder = ((HashMap<String, String>) mapObj).get(iconName);
        // Both a null result (unknown name) and an empty folder end up here. The report stores the
        // icon name, and no download or counter change happens.
        if (TextUtils.isEmpty(packFolder)) {
            ErrorReport report = ErrorReporter.create(context, null);
            report.putString("iconName", iconName);
            report.record(new Exception("Error: icon cannot be downloaded"));
            return;
        }

        // ActionRunner is posted only when the owner is a FragmentActivity. Other contexts skip it
        // and still go on to download.
        if (context instanceof FragmentActivity) ((FragmentActivity) context).runOnUiThread(new ActionRunner(this, 13));

        // Example: ic_pizza maps to 01_Foods_Pack, which gives
        // icon_packs/01_Foods_Pack/Android/<density bucket>/ic_pizza.png. This is the same layout
        // downloadPack builds for pack 1.
        StringBuilder sb = ComputeUtils.newBuilderThree("icon_packs/", packFolder, "/Android/");
        sb.append(getDensityBucket()).append("/").append(iconName).append(".png");
        // The icon name is passed as the file name, so downloadIcon tests <iconName>.png in the
        // files directory before fetching.
        downloadIcon(iconView, iconName, sb.toString());
    }

    public boolean isIconCached(String iconName) {
        // Tests the root of the app files directory, the same place downloadIcon checks. It does
        // not look in the tmp/img folder that loadImage uses.
        return ((Context) owner).getFileStreamPath(iconName + ".png").exists();
    }

    // --- Core download methods ---

    public void loadImage(final ImageView loadingImage, final String fileName, final String path) {
        final Context context = (Context) owner;

        // A null view, an empty name or an empty path only shows the generic error toast. Nothing
        // is counted, so the dialog state is left alone.
        if (loadingImage == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(path)) {
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The cache file is the storage path plus fileName plus .png, for example
        // filesDir/tmp/img/ + banner + .png. This needs the callback constructor, because only
        // then does storage hold a String.
        File cachedFile = new File(StringUtils.appendAll(fileName, ".png",
                new StringBuilder((String) storage)));
        // A cached image is decoded and shown right away, with no network check and no dialog.
        if (cachedFile.exists()) {
            loadingImage.setImageBitmap(BitmapFactory.decodeFile(cachedFile.getPath()));
            return;
        }

        if (NetworkUtils.isOnline(context)) {
            // The progress dialog is static and shared with the other download methods. It is
            // built only when none exists yet, and it is cancelable, so the user may close it
            // while transfers continue.
            if (ServiceController.errorDialog == null) {
                View dialogView = LayoutInflater.from(context)
                        .inflate(R.layout.dialog_progress, null);
                ((TextView) dialogView.findViewById(R.id.textview_progress_message))
                        .setText(context.getString(R.string.wait) + "...");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                builder.setCancelable(true);
                ServiceController.errorDialog = builder.create();
                ServiceController.errorDialog.show();
            }
            // Marks this request as pending before any exit path; the IOException branch below
            // takes the mark back.
            addErrorCount(1);
            // Shows the dialog again if an existing one had been dismissed earlier. Any exception
            // from show() is swallowed.
            if (!ServiceController.errorDialog.isShowing()) {
                try {
                    ServiceController.errorDialog.show();
                } catch (Exception ignored) {}
            }

            File tempFile;
            try {
                // The temp file goes to the default temp directory with fileName as its prefix.
                // fileName must therefore be at least three characters long, because
                // createTempFile rejects shorter prefixes with IllegalArgumentException.
                tempFile = File.createTempFile(fileName, ".png");
            } catch (IOException e) {
                e.printStackTrace();
                // Takes back the pending mark, then closes the shared dialog only if no other
                // download is still pending.
                addErrorCount(-1);
                if (ServiceController.activeErrors < 1) ServiceController.errorDialog.dismiss();
                return;
            }

            // target is used as the Storage root reference, and path is resolved relative to it.
            StorageReference ref = ((StorageReference) target).child(path);
            Uri localUri = Uri.fromFile(tempFile);

            // Queue the download, then register the success and failure listeners
            // getFile queues the download at once.
            FileDownloadTask request = ref.getFile(localUri);
            // A Play Services Task still calls listeners added after it has finished, so
            // registering them after getFile loses no outcome. ImageSaveListener gets the cache
            // name, the temp file and the view to fill.
            request.addOnSuccessListener(new ImageSaveListener(this, fileName, tempFile, loadingImage));
            // The failure listener gets the original path. Its final argument is 0 for this caller
            // and 1 for downloadIcon.
            request.addOnFailureListener(new IconDownloadFailureListener(this, loadingImage, fileName, path, 0));
        } else {
            // Offline case: the dispatcher from the callback constructor gets the localized
            // no-internet message with false. The dialog and the counter are not touched.
            ViewUpdateDispatcher callback = (ViewUpdateDispatcher) iconToPack;
            callback.onIconPackResult(context.getString(R.string.no_internet_access), false);
        }
    }

    /**
     * Fetches one file from storagePath into a temp file unless <fileName>.png already exists in
     * the files directory. iconView may be null, which is how downloadPack calls it. The pending
     * count is raised first, so each dismiss check, here and in the other methods, sees this call
     * as outstanding until it is undone.
     */
    public void downloadIcon(final ImageView iconView, final String fileName, final String storagePath) {
        addErrorCount(1);
        final Context context = (Context) owner;

        // getFileStreamPath resolves inside the files directory root, the same place isIconCached
        // tests.
        boolean alreadyExists = context.getFileStreamPath(fileName + ".png").exists();
        if (alreadyExists) {
            addErrorCount(-1);
            // The dismissal is posted through runOnUiThread instead of being called directly. The
            // cast needs the owner to be a FragmentActivity whenever a dialog is showing at this
            // point.
            if (ServiceController.errorDialog != null && ServiceController.errorDialog.isShowing()
                    && ServiceController.activeErrors < 1) {
                ((FragmentActivity) context).runOnUiThread(() -> ServiceController.errorDialog.dismiss());
            }
            return;
        }

        File tempFile;
        try {
            // fileName has the same three-character minimum as in loadImage. An IOException takes
            // back the pending mark and closes the dialog if nothing else is pending.
            tempFile = File.createTempFile(fileName, ".png");
        } catch (IOException e) {
            e.printStackTrace();
            addErrorCount(-1);
            if (ServiceController.errorDialog != null && ServiceController.errorDialog.isShowing()
                    && ServiceController.activeErrors < 1) {
                ((FragmentActivity) context).runOnUiThread(() -> ServiceController.errorDialog.dismiss());
            }
            return;
        }

        try {
            // If scheduling throws RejectedExecutionException, the catch at the end swallows it
            // and no listeners are attached.
            StorageReference ref = ((StorageReference) target).child(storagePath);
            Uri localUri = Uri.fromFile(tempFile);

            // Queue the download, then register the success and failure listeners
            // getFile queues the download at once.
            FileDownloadTask request = ref.getFile(localUri);
            // FileDownloadCallback also receives storagePath, which the success listener in
            // loadImage does not get.
            request.addOnSuccessListener(new FileDownloadCallback(this, fileName, tempFile, storagePath, iconView));
            request.addOnFailureListener(new IconDownloadFailureListener(this, iconView, fileName, storagePath, 1));
        } catch (RejectedExecutionException ignored) {}
    }

    /**
     * packNumber follows the 1 to 15 folder numbering, and loading decides whether a fresh
     * progress dialog replaces the shared one. When offline the method returns at once, before any
     * dialog appears.
     */
    public void downloadPack(int packNumber, final boolean loading) {
        final Context context = (Context) owner;
        if (!NetworkUtils.isOnline(context)) return;

        if (loading) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
            ((TextView) dialogView.findViewById(R.id.textview_progress_message))
                    .setText(context.getString(R.string.wait) + "...");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            builder.setCancelable(true);
            // A dialog that is already showing is dismissed before the static field is
            // overwritten, so the old one is not left on screen once its reference is gone.
            if (ServiceController.errorDialog != null && ServiceController.errorDialog.isShowing()) {
                ServiceController.errorDialog.dismiss();
            }
            ServiceController.errorDialog = builder.create();
            if (!ServiceController.errorDialog.isShowing()) {
                try {
                    ServiceController.errorDialog.show();
                } catch (Exception ignored) {}
            }
        }

        String storagePrefix;
        String[] iconArray;

        // Each case pairs a storage folder with an icon-name array from IconPicker, and the folder
        // number equals packNumber. Example: 12 gives
        // icon_packs/12_Transportation_Pack/Android/<density bucket>/ together with
        // IconPicker.iconsTransport.
        switch (packNumber) {
            case 1:
                storagePrefix = "icon_packs/01_Foods_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsFood;
                break;
            case 2:
                storagePrefix = "icon_packs/02_Sports_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsSports;
                break;
            case 3:
                storagePrefix = "icon_packs/03_Office_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsOffice;
                break;
            case 4:
                storagePrefix = "icon_packs/04_Entertainment_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsEntertainment;
                break;
            case 5:
                storagePrefix = "icon_packs/05_Style_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsFashion;
                break;
            case 6:
                storagePrefix = "icon_packs/06_Summer_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsSummer;
                break;
            case 7:
                // Pack 7 has no folder here. The method closes the dialog only if nothing is
                // pending, and downloads nothing.
                if (ServiceController.errorDialog != null && ServiceController.errorDialog.isShowing()
                        && ServiceController.activeErrors < 1) {
                    ServiceController.errorDialog.dismiss();
                }
                return;
            case 8:
                storagePrefix = "icon_packs/08_Technology_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsElectronics;
                break;
            case 9:
                storagePrefix = "icon_packs/09_Baby_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsBaby;
                break;
            case 10:
                storagePrefix = "icon_packs/10_Winter_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsWinter;
                break;
            case 11:
                storagePrefix = "icon_packs/11_Foods_2_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsGrocery;
                break;
            case 12:
                storagePrefix = "icon_packs/12_Transportation_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsTransport;
                break;
            case 13:
                storagePrefix = "icon_packs/13_Tools_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsTools;
                break;
            case 14:
                storagePrefix = "icon_packs/14_Kitchen_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsKitchen;
                break;
            case 15:
                storagePrefix = "icon_packs/15_Pets_Pack/Android/" + getDensityBucket() + "/";
                iconArray = IconPicker.iconsPets;
                break;
            default:
                // Numbers outside 1 to 15, such as 0 or 16, are recorded with the number attached,
                // and then the dialog is closed if nothing is pending.
                ErrorReport report = ErrorReporter.create(context, null);
                report.putInt(packNumber, "packNumber");
                report.record(new Exception(StringUtils.appendInt(packNumber, "Wrong icon pack number: ")));
                if (ServiceController.errorDialog != null && ServiceController.errorDialog.isShowing()
                        && ServiceController.activeErrors < 1) {
                    ServiceController.errorDialog.dismiss();
                }
                return;
        }

        // Each name becomes prefix + name + .png and goes to downloadIcon with no view, so icons
        // already in the files directory are skipped one by one. For a hypothetical entry ic_golf
        // in pack 2, the path is icon_packs/02_Sports_Pack/Android/<density bucket>/ic_golf.png.
        // When loading is false, no dialog is created here, but downloadIcon still adjusts the
        // count.
        for (String oneIcon : iconArray) {
            downloadIcon(null, oneIcon, StringUtils.concat(storagePrefix, oneIcon, ".png"));
        }
    }
}
