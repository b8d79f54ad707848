/*
 * A numeric on-screen keyboard fragment that reads its settings from the fragment arguments,
 * styles its keys from shared preferences and the night-mode state, and forwards each key press to
 * the host activity. The host activity must implement ValueCallback: onClick and onDetach both
 * cast it and call onValueChanged with request code 763249832 and a RequestTriple holding an
 * option token, inputText and inputTag. setCurrency can be called again after the view exists to
 * show or hide the 00 key. The nested settings fragment edits the two preference keys that
 * onViewCreated reads, so a keyboard created afterwards picks up the new look.
 */
package com.valrotor.easybudget.util.customKeyboardAndEditText;

import androidx.lifecycle.Lifecycle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Arrays;

import unnamed.AppUtils2;
import unnamed.ErrorReporter;
import unnamed.GlobalLayoutListener;
import unnamed.KeyboardOptionCheckListener;
import unnamed.PostLifecycleTask;
import unnamed.RequestTriple;
import unnamed.ThemeHelper;
import unnamed.ValueCallback;

public class CustomKeyboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance: onCreateView overwrites it from the arguments
     * (default 3), and KeyboardSettingsFragment reads whatever the most recently created keyboard
     * stored, or 0 if none has been created.
     */
    public static int decimalPlaces;
    public boolean showDecimalSeparator, allowNegative;
    public boolean darkerBackground, showButtonsBackground;
    /**
     * inputText and inputTag are passed back unchanged in every callback so the host can tell
     * which field the keys belong to; currency is replaced by each setCurrency call.
     */
    public String inputTag, inputText, currency;
    public int itemId;
    public AppCompatActivity hostActivity;
    public View rootView;

    /**
     * INVISIBLE rather than GONE, so the key still takes up its cell in the layout while showing
     * nothing and ignoring taps.
     */
    public static void hideAndClear(@NonNull TextView t){
        t.setText("");
        t.setClickable(false);
        t.setFocusable(false);
        t.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.hostActivity = (AppCompatActivity) getActivity();
        // getArguments() must be non-null, since each read dereferences it. Missing keys fall back
        // to empty text and tag, separator shown, negatives off, 3 decimal places, id 0 and
        // AppUtils2.appInstallId as the currency.
        inputText = getArguments().getString("com.valrotor.easybudget.VARIABLE_1", "");
        inputTag = getArguments().getString("com.valrotor.easybudget.VARIABLE_2", "");
        showDecimalSeparator = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_3", true);
        allowNegative = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_4", false);
        decimalPlaces = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);
        itemId = getArguments().getInt("com.valrotor.easybudget.ID", 0);
        currency = getArguments().getString("com.valrotor.easybudget.ACCOUNT", AppUtils2.appInstallId);
        return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_keyboard_custom_numbers, inflater, container, decimalPlaces);
    }

    /**
     * Uses the same request code as onClick, so the host receives the "closed" token through the
     * same handler as key presses; a host that does not implement ValueCallback fails here with a
     * ClassCastException.
     */
    @Override
    public void onDetach(){
        super.onDetach();
        // Tell the host that the keyboard was closed
        ((ValueCallback) hostActivity).onValueChanged(763249832, RequestTriple.of("closed", inputText, inputTag), 0);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        this.rootView = view;
        final boolean isNightMode = ThemeHelper.isDarkMode(hostActivity);
        // doubleHeight is true only for a tablet in landscape; it selects the card-style modal
        // keyboard instead of the full-width linear layout, and every later lookup goes through
        // the chosen view.
        boolean doubleHeight = AppContext.isTablet(hostActivity) && hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        final View keyboard = view.findViewById(!doubleHeight ? R.id.linearlayout_keyboard : R.id.cardview_modal_keyboard);
        if(!doubleHeight) ErrorReporter.resetView(keyboard);
        else ErrorReporter.prepareView(((ViewGroup) keyboard).getChildAt(0));

        SharedPreferences prefs = AppUtils2.getPrefs(hostActivity);
        darkerBackground = prefs.getBoolean("keyboard_darker_background", !isNightMode);
        showButtonsBackground = prefs.getBoolean("keyboard_show_buttons_background", false);
        // Four cases: light mode with a darker background gives grey 300, dark mode with it gives
        // grey 900, and without it 100 or 700. With no stored preference, darkerBackground
        // defaults to the opposite of night mode, so light mode gets 300 and dark mode gets 700.
        int background_color = darkerBackground ? hostActivity.getColor(!isNightMode ? R.color.grey_primary_color_300 :  R.color.grey_primary_color_900) : hostActivity.getColor(!isNightMode ? R.color.grey_primary_color_100 :  R.color.grey_primary_color_700);
        if(!doubleHeight)
            keyboard.setBackgroundColor(background_color);
        else ((CardView) keyboard).setCardBackgroundColor(background_color);
        // Keys keep the background from their layout unless showButtonsBackground is set; every
        // setBackground call below is guarded by that flag.
        int button_background = showButtonsBackground ? R.drawable.background_keyboard_key_bordered : R.drawable.background_keyboard_key_borderless;
        String[] languagesWithRTL = new String[]{"iw", "he"};
        // Keep the keys left-to-right in right-to-left languages
        if (Arrays.asList(languagesWithRTL).contains(AppUtils2.getLanguageCode(hostActivity))) keyboard.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Each digit key sends its press to onClick on this fragment, which maps the view id to a
        // token.
        TextView zero = keyboard.findViewById(R.id.textview_keyboard_zero);
        zero.setOnClickListener(this);
        if(showButtonsBackground) zero.setBackground(hostActivity.getDrawable(button_background));
        TextView one = keyboard.findViewById(R.id.textview_keyboard_one);
        one.setOnClickListener(this);
        if(showButtonsBackground) one.setBackground(hostActivity.getDrawable(button_background));
        TextView two = keyboard.findViewById(R.id.textview_keyboard_two);
        two.setOnClickListener(this);
        if(showButtonsBackground) two.setBackground(hostActivity.getDrawable(button_background));
        TextView three = keyboard.findViewById(R.id.textview_keyboard_three);
        three.setOnClickListener(this);
        if(showButtonsBackground) three.setBackground(hostActivity.getDrawable(button_background));
        TextView four = keyboard.findViewById(R.id.textview_keyboard_four);
        four.setOnClickListener(this);
        if(showButtonsBackground) four.setBackground(hostActivity.getDrawable(button_background));
        TextView five = keyboard.findViewById(R.id.textview_keyboard_five);
        five.setOnClickListener(this);
        if(showButtonsBackground) five.setBackground(hostActivity.getDrawable(button_background));
        TextView six = keyboard.findViewById(R.id.textview_keyboard_six);
        six.setOnClickListener(this);
        if(showButtonsBackground) six.setBackground(hostActivity.getDrawable(button_background));
        TextView seven = keyboard.findViewById(R.id.textview_keyboard_seven);
        seven.setOnClickListener(this);
        if(showButtonsBackground) seven .setBackground(hostActivity.getDrawable(button_background));
        TextView eight = keyboard.findViewById(R.id.textview_keyboard_eight);
        eight.setOnClickListener(this);
        if(showButtonsBackground) eight.setBackground(hostActivity.getDrawable(button_background));
        TextView nine = keyboard.findViewById(R.id.textview_keyboard_nine);
        nine.setOnClickListener(this);
        if(showButtonsBackground) nine.setBackground(hostActivity.getDrawable(button_background));

        // Called after rootView is assigned, so the 00 key is set up for the currency from the
        // arguments whenever the view is already attached.
        setCurrency(currency);

        // The minus key is wired only when negative values are allowed; otherwise it is blanked
        // and disabled but keeps its place.
        TextView minus = keyboard.findViewById(R.id.textview_keyboard_minus);
        if(allowNegative) {
            minus.setOnClickListener(this);
            if (showButtonsBackground) minus.setBackground(hostActivity.getDrawable(button_background));
        }else hideAndClear(minus);

        TextView decimal_sep = keyboard.findViewById(R.id.textview_keyboard_decimal_separator);
        if(showDecimalSeparator) {
            // A space separator would show as an empty key, so it is displayed wrapped in quotes.
            if(AppUtils2.decimalSeparator == ' ') decimal_sep.setText("' '");
            else decimal_sep.setText(String.valueOf(AppUtils2.decimalSeparator));
            decimal_sep.setOnClickListener(this);
            if(showButtonsBackground) decimal_sep.setBackground(hostActivity.getDrawable(button_background));
        }else hideAndClear(decimal_sep);

        ImageButton delete = keyboard.findViewById(R.id.imagebutton_keyboard_backspace);
        delete.setOnClickListener(this);
        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // views that share the same drawable.
        if(isNightMode) delete.getDrawable().mutate().setTint(hostActivity.getColor(R.color.white_secondary_text_light));
        if(showButtonsBackground) delete.setBackground(hostActivity.getDrawable(button_background));

        ImageButton options = keyboard.findViewById(R.id.imagebutton_keyboard_options);
        options.setOnClickListener(this);
        if(isNightMode) options.getDrawable().mutate().setTint(hostActivity.getColor(R.color.white_secondary_text_light));
        if(showButtonsBackground) options.setBackground(hostActivity.getDrawable(button_background));

        ImageButton done = keyboard.findViewById(R.id.imagebutton_keyboard_done);
        done.setOnClickListener(this);
        if(ThemeHelper.isDarkMode(hostActivity)) done.getDrawable().mutate().setTint(hostActivity.getColor(R.color.white_primary_text));
        if(showButtonsBackground) done.setBackground(hostActivity.getDrawable(button_background));

        // The listener receives this fragment and the chosen keyboard view; it is registered only
        // while the observer is still alive, because a dead observer throws on add.
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new GlobalLayoutListener(this, keyboard));
        }
    }

    /**
     * The currency is always stored, but the key is updated only when the view exists and is
     * attached to a window. The code is the text before the first hyphen once spaces are removed:
     * "RUB - Ruble" becomes "RUB-Ruble", then "RUB", which shows the 00 key, as IDR and VND do.
     */
    public void setCurrency(final @NonNull String newCurrency){
        this.currency = newCurrency;
        if(rootView == null || !rootView.isAttachedToWindow()) return;
        final String currCode = newCurrency.replaceAll(" ", "").split("-")[0];
        final TextView two_zeros = rootView.findViewById(R.id.textview_keyboard_double_zero);
        if("IDR".equals(currCode) || "RUB".equals(currCode) || "VND".equals(currCode)){
            two_zeros.setVisibility(View.VISIBLE);
            two_zeros.setText("00");
            two_zeros.setOnClickListener(this);
            if(showButtonsBackground) two_zeros.setBackground(hostActivity.getDrawable(R.drawable.background_keyboard_key_bordered));
        }else {
            // hideAndClear then sets INVISIBLE, so in this branch the key ends up hidden, empty
            // and not clickable.
            two_zeros.setVisibility(View.VISIBLE);
            hideAndClear(two_zeros);
        }
    }

    /**
     * Each key maps to a token: digits and "00" pass through as text, the separator sends "sep"
     * rather than its character, and backspace, done and options send "del", "ok" and "opt". Any
     * other view id returns without calling the host.
     */
    @Override
    public void onClick(@NonNull View view) {
        String option;
        int id = view.getId();
        int request = 763249832;
        if(id == R.id.textview_keyboard_double_zero) option = "00";
        else if(id == R.id.textview_keyboard_zero) option = "0";
        else if(id == R.id.textview_keyboard_one) option = "1";
        else if(id == R.id.textview_keyboard_two) option = "2";
        else if(id == R.id.textview_keyboard_three) option = "3";
        else if(id == R.id.textview_keyboard_four) option = "4";
        else if(id == R.id.textview_keyboard_five) option = "5";
        else if(id == R.id.textview_keyboard_six) option = "6";
        else if(id == R.id.textview_keyboard_seven) option = "7";
        else if(id == R.id.textview_keyboard_eight) option = "8";
        else if(id == R.id.textview_keyboard_nine) option = "9";
        else if(id == R.id.textview_keyboard_decimal_separator) option = "sep";
        else if(id == R.id.textview_keyboard_minus) option = "-";
        else if(id == R.id.imagebutton_keyboard_backspace) option = "del";
        else if(id == R.id.imagebutton_keyboard_done) option = "ok";
        else if(id == R.id.imagebutton_keyboard_options) option = "opt";
        else return;
        ((ValueCallback) hostActivity).onValueChanged(request, RequestTriple.of(option, inputText, inputTag), 0);
    }

    /**
     * Settings screen for the keyboard that stores its two options in the same preferences the
     * keyboard reads when its view is created.
     */
    public static class KeyboardSettingsFragment extends Fragment {

        public AppCompatActivity hostActivity;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            hostActivity = (AppCompatActivity) getActivity();
            return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_keyboard_custom_settings, inflater, container, CustomKeyboardFragment.decimalPlaces);
        }

        @Override
        public void onViewCreated(@NonNull View view_, @Nullable Bundle savedInstanceState) {

            // Only tablets get a resized card. Landscape uses two fifths of the screen width, such
            // as 2560 px giving 1024; 10-inch tablets in portrait use two thirds, such as 1600 px
            // giving 1066 after integer division; other tablets keep the width from the layout.
            final boolean isTablet = AppContext.isTablet(hostActivity);
            if(isTablet){
                final CardView cv = view_.findViewById(R.id.cardview_modal_keyboard_settings);
                LinearLayout.LayoutParams cvLP = (LinearLayout.LayoutParams) cv.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;
                if(hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) cvLP.width = width * 2 / 5;
                else {
                    final boolean isTablet10 = AppContext.isTablet10Inches(hostActivity);
                    if(isTablet10) cvLP.width = width * 2 / 3;
                }
            }

            // The static decimalPlaces value is reused as the tint argument for the toolbar
            // navigation icon.
            final int color = decimalPlaces;
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar tb = hostActivity.findViewById(R.id.toolbar);
            new ThemeHelper(hostActivity, 1).tintToolbarNavIcon(tb, color);

            // Tied to the view lifecycle, so the menu provider is shown only while the view is at
            // least STARTED and is removed when the view is destroyed.
            PostLifecycleTask kbOption = new PostLifecycleTask(12);
            requireActivity().addMenuProvider(kbOption, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            SharedPreferences prefs = AppUtils2.getPrefs(hostActivity);

            SwitchMaterial backgroundSwitch = view_.findViewById(R.id.switch_keyboard_settings_darker_background);
            // Each switch starts from the same default that the keyboard uses (darker background
            // when not in night mode, button backgrounds off), so the switches match the look of a
            // keyboard with no saved choice; the listener index 0 or 1 tells the shared listener
            // class which option changed.
            final boolean isDark = prefs.getBoolean("keyboard_darker_background", !ThemeHelper.isDarkMode(hostActivity));
            backgroundSwitch.setChecked(isDark);
            backgroundSwitch.setOnCheckedChangeListener(new KeyboardOptionCheckListener(this, 0));
            SwitchMaterial backgroundButtonsSwitch = view_.findViewById(R.id.switch_keyboard_settings_background_buttons);
            final boolean showButtonsBackground = prefs.getBoolean("keyboard_show_buttons_background", false);
            backgroundButtonsSwitch.setChecked(showButtonsBackground);
            backgroundButtonsSwitch.setOnCheckedChangeListener(new KeyboardOptionCheckListener(this, 1));
        }
    }
}
