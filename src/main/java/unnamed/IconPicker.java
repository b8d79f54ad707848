/*
 * Builds an index-aligned pair of lists of selectable icons: the general icons always come first,
 * then each pack whose `AppFlags.enabledPacks` entry or `AppFlags.allPacksUnlocked` is set, in a
 * fixed order. While filling the lists, the constructor probes an `IconPackManager` for a sample
 * icon of most packs and asks it to download a pack whose sample is not cached. `setupListView`
 * hands this object to an `IconGridAdapter` and may append a clickable footer. `onIconPicked`
 * stores the tapped view's tag as `selectedIndex`, which `getSelectedName` and `getSelectedValue`
 * then use to read both lists.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotor.easybudget.R;

import java.util.ArrayList;

public abstract class IconPicker {

    public final Context context;
    /**
     * When false, `setupListView` never adds the pack footer, whatever the `AppFlags` values are.
     */
    public final boolean footerEnabled;

    /**
     * Added unconditionally, so these 68 names always take indexes 0 to 67 of `iconNames`, each
     * paired with value 1.
     */
    public static final String[] iconsGeneral = {"ic_audit_base","ic_bank","ic_base_health","ic_base_incomes","ic_base_pet_food","ic_base_road","ic_base_shopping","ic_bed","ic_bike","ic_board","ic_boat","ic_book","ic_car","ic_cards","ic_cellular","ic_cigarette","ic_coach","ic_cocktail","ic_coffee","ic_controller","ic_cosmetics","ic_courthouse","ic_credit_card","ic_cup","ic_dice","ic_drawing_tools","ic_factory","ic_family","ic_flower","ic_footprint","ic_fuel","ic_garbage_bin","ic_gift","ic_hard_drive","ic_health","ic_heart","ic_home","ic_house_rent","ic_journal","ic_motorcycle","ic_old_man","ic_pacifier","ic_party_hat","ic_piggy_bank","ic_plane","ic_plate_fork_knife","ic_power_cord","ic_sheet_green","ic_sheet_red","ic_shoe","ic_shopping_cart","ic_student_hat","ic_t_shirt","ic_telephone","ic_trophy","ic_tools","ic_umbrella","ic_water_drop","ic_workbag","ic_weights","ic_blank_black","ic_blank_blue","ic_blank_green","ic_blank_orange","ic_blank_purple","ic_blank_red","ic_blank_grey","ic_blank_white"};
    public static final String[] iconsFood = {"ic_apple","ic_beer","ic_cabbage","ic_cake","ic_chicken","ic_chips","ic_dinner","ic_fish","ic_glass","ic_hamburger","ic_ice_cream","ic_oriental_food","ic_pizza","ic_shopping_bag","ic_sushi","ic_wine"};
    public static final String[] iconsSports = {"ic_american_football","ic_baseball","ic_basketball","ic_bowling","ic_football","ic_golf","ic_ice_skating","ic_karate","ic_medallion","ic_olympics","ic_stopwatch","ic_swimming","ic_tennis","ic_triathlon","ic_volleyball","ic_whistle"};
    public static final String[] iconsOffice = {"ic_books","ic_briefcase","ic_calculator","ic_calendar","ic_computer","ic_computer_chair","ic_drawers","ic_fax","ic_home_phone","ic_meeting","ic_office","ic_pen","ic_pin_marker","ic_printer","ic_scheduler","ic_tie"};
    public static final String[] iconsEntertainment = {"ic_amusement","ic_boxing","ic_cinema","ic_circus","ic_fireworks","ic_mask","ic_movie","ic_museum","ic_music","ic_party","ic_radio","ic_share","ic_shopping","ic_theatre","ic_tv","ic_zoo"};
    public static final String[] iconsFashion = {"ic_boots","ic_glasses","ic_hair_dryer","ic_high_heel","ic_long_dress","ic_nail_enamel","ic_necklace","ic_perfume","ic_ring","ic_shoes_man","ic_skirt","ic_suit","ic_t_shirt_black","ic_waistcoat","ic_women_handbags","ic_wrist_watch"};
    public static final String[] iconsSummer = {"ic_air_conditioner","ic_beach_umbrella","ic_bus_trip","ic_calippo","ic_camping","ic_coconut","ic_deck_chair","ic_fan","ic_fruit_cocktail","ic_garden_flower","ic_island","ic_sail_boat","ic_sun","ic_sunglasses","ic_surf","ic_swimming_fins"};
    public static final String[] iconsTravel = {"ic_cart_luggage","ic_cruise","ic_housekeeping_sign","ic_igloo","ic_key_travel","ic_passport"};
    public static final String[] iconsElectronics = {"ic_computer_and_monitor","ic_graphics_device","ic_hard_disk","ic_headphones","ic_iphone","ic_laptop","ic_mac_apple","ic_microphone","ic_pendrive","ic_pos","ic_technology_printer","ic_samsung_phone","ic_smartwatch_apple","ic_stereo","ic_tablet","ic_television"};
    public static final String[] iconsBaby = {"ic_baby","ic_baby_carousel","ic_baby_carriage","ic_baby_cradle","ic_baby_diaper","ic_baby_dress","ic_baby_duck","ic_baby_feeding_bottle","ic_baby_food","ic_baby_footprints","ic_baby_milk","ic_baby_pacifier","ic_baby_pin","ic_baby_rattle","ic_baby_toy","ic_baby_vest"};
    public static final String[] iconsWinter = {"ic_christmas_balls","ic_christmas_presents","ic_christmas_sock","ic_christmas_tree","ic_winter_bell","ic_winter_candy","ic_winter_coat","ic_winter_cold","ic_winter_globe","ic_winter_gloves","ic_winter_hat","ic_winter_house","ic_winter_moose","ic_winter_ski","ic_winter_snowflake","ic_winter_snowman"};
    public static final String[] iconsGrocery = {"ic_baguette","ic_chocolate_bar","ic_croissant","ic_donut","ic_fish_skewers","ic_food_box","ic_hotdog","ic_lobster","ic_mushroom","ic_nuts","ic_olive_oil","ic_red_chili","ic_red_steak","ic_rice","ic_sandwich","ic_vegetables"};
    public static final String[] iconsTransport = {"ic_transport_airplane","ic_transport_big_truck","ic_transport_bike","ic_transport_bus","ic_transport_car","ic_transport_key","ic_transport_old_train","ic_transport_pickup","ic_transport_scooter","ic_transport_ship","ic_transport_taxi","ic_transport_ticket","ic_transport_train","ic_transport_tram","ic_transport_truck","ic_transport_tuk_tuk"};
    public static final String[] iconsTools = {"ic_tools_axe","ic_tools_broom","ic_tools_compass","ic_tools_cutter","ic_tools_design_tools","ic_tools_hammer","ic_tools_medical_equipment","ic_tools_meter","ic_tools_rake","ic_tools_roller","ic_tools_saw","ic_tools_screwdriver","ic_tools_shears","ic_tools_shovel","ic_tools_trowel","ic_tools_wrench"};
    public static final String[] iconsKitchen = {"ic_kitchen_blender","ic_kitchen_chef","ic_kitchen_coffee_pot","ic_kitchen_cutlery","ic_kitchen_fridge","ic_kitchen_grill","ic_kitchen_knife","ic_kitchen_ladles","ic_kitchen_microwave","ic_kitchen_oven","ic_kitchen_pan","ic_kitchen_plates","ic_kitchen_pot","ic_kitchen_rolling_pin","ic_kitchen_scales","ic_kitchen_toaster"};
    public static final String[] iconsPets = {"ic_pets_bird","ic_pets_bunny","ic_pets_cat","ic_pets_chicken","ic_pets_cow","ic_pets_dog_1","ic_pets_dog_2","ic_pets_dog_house","ic_pets_fish","ic_pets_food","ic_pets_hamster","ic_pets_horse","ic_pets_parrot","ic_pets_paw","ic_pets_squirrel","ic_pets_turtle"};

    /**
     * Generated once when the class is initialised and shared by every instance, so
     * `setupListView` looks up an existing footer by this id before adding one.
     */
    public static final int footerViewId = View.generateViewId();

    /**
     * Set by `onIconPicked` and never cleared in this class.
     */
    public boolean hasSelection = false;
    /**
     * A value of -1 means no icon has been picked; the getters then return -1 and an empty string
     * instead of reading the lists.
     */
    public int selectedIndex = -1;

    /**
     * Raw lists kept in step: the name at index i in `iconNames` and the `Integer` at index i in
     * `iconValues` describe the same icon. Values are 1 for general and travel icons and 0 for
     * icons of the other packs. Example: with only the food pack enabled, indexes 0 to 67 hold
     * general names with value 1, and indexes 68 to 83 hold the 16 food names with value 0.
     */
    public final ArrayList iconNames = new ArrayList<>();
    public final ArrayList iconValues = new ArrayList<>();


    /**
     * Requires `AppFlags.enabledPacks` to have at least 15 entries. Entry k controls the pack
     * passed to `downloadPack` as k + 1, except entry 6 (travel), which never triggers a download.
     * The order of the blocks below fixes the order of icons in the lists, so reordering them
     * changes which icon each index means.
     */
    public IconPicker(Context context, boolean footerEnabled) {
        this.context = context;
        this.footerEnabled = footerEnabled;

        // number of pack downloads started; at most six are started
        int downloadCount = 0;

        // Created per instance and used only inside this constructor, to test the cache and start
        // downloads.
        IconPackManager packManager = new IconPackManager(context);

        // The byte counters cap every icon array at 127 entries: when g is 127 and the array is
        // longer, g++ wraps to -128 and the next read throws.
        for(byte g = 0; g < iconsGeneral.length; g++) {
            iconNames.add(iconsGeneral[g]);
            iconValues.add(1);
        }


        if (AppFlags.enabledPacks[0] || AppFlags.allPacksUnlocked) { //check if pack is enabled
            for(byte g = 0; g < iconsFood.length; g++) {
                iconNames.add(iconsFood[g]);
                iconValues.add(0);
            }

            // Each pack is judged by one sample, its element at index 2. The food download always
            // passes true and is not checked against the six-download limit.
            if(!packManager.isIconCached(iconsFood[2])) { //force download if icons not available
                packManager.downloadPack(1, true);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[1] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsSports.length; g++) {
                iconNames.add(iconsSports[g]);
                iconValues.add(0);
            }

            if(!packManager.isIconCached(iconsSports[2])) {
                // The second argument is true only for the first download started in this
                // constructor; here that means food needed no download. Sports is also not checked
                // against the limit.
                packManager.downloadPack(2, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[2] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsOffice.length; g++) {
                iconNames.add(iconsOffice[g]);
                iconValues.add(0);
            }

            // From office onward, a download starts only while fewer than six have been started.
            // Example: with every pack enabled and none cached, food, sports, office,
            // entertainment, fashion and summer bring `downloadCount` to 6, so electronics and
            // every later pack are added to the lists without a download.
            if(downloadCount < 6 && !packManager.isIconCached(iconsOffice[2])) {
                packManager.downloadPack(3, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[3] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsEntertainment.length; g++) {
                iconNames.add(iconsEntertainment[g]);
                iconValues.add(0);
            }

            if(downloadCount < 6 && !packManager.isIconCached(iconsEntertainment[2])) {
                packManager.downloadPack(4, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[4] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsFashion.length; g++) {
                iconNames.add(iconsFashion[g]);
                iconValues.add(0);
            }

            if(downloadCount < 6 && !packManager.isIconCached(iconsFashion[2])) {
                packManager.downloadPack(5, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[5] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsSummer.length; g++) {
                iconNames.add(iconsSummer[g]);
                iconValues.add(0);
            }

            if(downloadCount < 6 && !packManager.isIconCached(iconsSummer[2])) {
                packManager.downloadPack(6, downloadCount == 0);
                downloadCount++;
            }

        }

        // Travel icons get value 1, like the general ones, and no cache check or download is made
        // for this pack.
        if (AppFlags.enabledPacks[6] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsTravel.length; g++) {
                iconNames.add(iconsTravel[g]);
                iconValues.add(1);
            }
        }

        if (AppFlags.enabledPacks[7] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsElectronics.length; g++) {
                iconNames.add(iconsElectronics[g]);
                iconValues.add(0);
            }

            if(downloadCount < 6 && !packManager.isIconCached(iconsElectronics[2])) {
                packManager.downloadPack(8, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[8] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsBaby.length; g++) {
                iconNames.add(iconsBaby[g]);
                iconValues.add(0);
            }

            if(downloadCount < 6 && !packManager.isIconCached(iconsBaby[2])) {
                packManager.downloadPack(9, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[9] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsWinter.length; g++) {
                iconNames.add(iconsWinter[g]);
                iconValues.add(0);
            }

            if(downloadCount < 6 && !packManager.isIconCached(iconsWinter[2])) {
                packManager.downloadPack(10, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[10] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsGrocery.length; g++) {
                iconNames.add(iconsGrocery[g]);
                iconValues.add(0);
            }

            if(downloadCount < 6 && !packManager.isIconCached(iconsGrocery[2])) {
                packManager.downloadPack(11, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[11] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsTransport.length; g++) {
                iconNames.add(iconsTransport[g]);
                iconValues.add(0);
            }

            if(downloadCount < 6 && !packManager.isIconCached(iconsTransport[2])) {
                packManager.downloadPack(12, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[12] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsTools.length; g++) {
                iconNames.add(iconsTools[g]);
                iconValues.add(0);
            }

            if(downloadCount < 6 && !packManager.isIconCached(iconsTools[2])) {
                packManager.downloadPack(13, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[13] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsKitchen.length; g++) {
                iconNames.add(iconsKitchen[g]);
                iconValues.add(0);
            }

            if(downloadCount < 6 && !packManager.isIconCached(iconsKitchen[2])) {
                packManager.downloadPack(14, downloadCount == 0);
                downloadCount++;
            }

        }

        if (AppFlags.enabledPacks[14] || AppFlags.allPacksUnlocked) {
            for(byte g = 0; g < iconsPets.length; g++) {
                iconNames.add(iconsPets[g]);
                iconValues.add(0);
            }

            // `downloadCount` is not incremented here, and no later step reads it.
            if(downloadCount < 6 && !packManager.isIconCached(iconsPets[2])) {
                packManager.downloadPack(15, downloadCount == 0);
            }

        }
    }



    /**
     * Unboxes the `Integer` stored for the picked icon, or returns -1 when nothing was picked.
     * Only the lower bound is tested, so `selectedIndex` must be a valid index of `iconValues`.
     */
    public final int getSelectedValue() {
        if(selectedIndex >= 0)
            return (int)iconValues.get(selectedIndex);
        else
            return -1;
    }

    /**
     * Same lookup as `getSelectedValue` but on `iconNames`, returning an empty string when nothing
     * was picked.
     */
    public final String getSelectedName() {
        if(selectedIndex >= 0)
            return (String)iconNames.get(selectedIndex);
        else
            return "";
    }

    /**
     * A null `ListView` is ignored. The footer branch casts context to `Activity`, so context must
     * be an `Activity` whenever a footer can be shown.
     */
    public final void setupListView(ListView listView) {
        if(listView == null)
            return;

        listView.setAdapter(new IconGridAdapter(this));

        // Together these remove the separator between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);

        //show the icons footer while fewer than 5 packs are enabled
        if(!AppFlags.allPacksUnlocked && !AppFlags.packOfferDisabled && footerEnabled) {
            byte activeAddOnPacks = 0;
            // Counts set flags among the first 15 entries of `enabledPacks`; `allPacksUnlocked` is
            // false here, so only individually enabled packs count. Example: 4 enabled packs gives
            // 4, which is below 5, so the footer can still be added.
            for (byte i = 0; i < 15; i++) {
                if (AppFlags.enabledPacks[i])
                    activeAddOnPacks++;
            }
            if (activeAddOnPacks < 5 && (TextView) listView.findViewById(footerViewId) == null) {
                // Inflated with a null parent, so the layout parameters are set explicitly below
                // before the view is added as a footer.
                TextView footerView = (TextView) ((Activity) context).getLayoutInflater().inflate(R.layout.item_textview, null);
                footerView.setId(footerViewId);
                footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                footerView.setGravity(Gravity.CENTER_VERTICAL);
                footerView.setPadding(AppUtils.adsConsentCountJ * 7, AppUtils.adsConsentCountM, AppUtils.adsConsentCountJ * 7, AppUtils.adsConsentCountM);
                footerView.setText(context.getString(R.string.icons) + "…");
                footerView.setTextColor(context.getColor(R.color.red_text_color));
                footerView.setOnClickListener(new FooterClickListener(this, 0));

                listView.addFooterView(footerView);
            }
        }
    }

    /**
     * Called for a tapped icon view whose tag must be an `Integer` index into `iconNames` and
     * `iconValues`; a null or non-`Integer` tag makes the cast throw. After recording the
     * selection it hides the soft keyboard, which needs context to be an `Activity`.
     */
    public void onIconPicked(View view) {
        hasSelection = true;
        selectedIndex = (int)view.getTag();

        Context context = this.context;
        // The window token `hideSoftInputFromWindow` needs comes from the focused view; with no
        // focused view nothing is hidden.
        View someView = ((Activity)context).getCurrentFocus(); //hide keyboard
        if (someView != null)
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(someView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
