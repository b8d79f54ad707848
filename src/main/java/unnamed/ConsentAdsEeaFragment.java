/*
 * Shows the EEA ad-consent screen, whose text and buttons depend on three arguments read in
 * onCreateView. onCreateView stores the host activity and arguments in fields that onViewCreated
 * and onResume then use, so it must run first, which the fragment lifecycle ensures. onViewCreated
 * sizes the card on tablets, locks the drawer or restyles the toolbar by launch mode, and wires
 * the buttons to NavigationClickListener actions. On each resume, once consent is obtained or not
 * required, the fragment tagged Fragment_Privacy_Ads_EEA is removed and the drawer unlocked.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

public class ConsentAdsEeaFragment extends Fragment {

    /**
     * Set in onCreateView and used by every later callback.
     */
    public AppCompatActivity activity;

    /**
     * noAdsAllowed adds the no-ads notice to the text; privacyAdsShown stops onResume from
     * removing the fragment.
     */
    public boolean noAdsAllowed;
    public boolean privacyAdsShown;

    /**
     * Launch mode 1 also restyles the toolbar and hides the restore button; other values lock the
     * drawer closed.
     */
    public int launchMode;
    public int themeColor;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (AppCompatActivity) getActivity();
        // Arguments must be set before display, as a null bundle would throw on the next line;
        // missing keys fall back to false and 0.
        Bundle argsBundle = getArguments();

        noAdsAllowed = argsBundle.getBoolean("com.valrotor.easybudget.VARIABLE_1", false);
        privacyAdsShown = argsBundle.getBoolean("com.valrotor.easybudget.VARIABLE_2", false);

        launchMode = argsBundle.getInt("com.valrotor.easybudget.VARIABLE_5", 0);

        SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(activity);
        // Launch mode 1 uses the settings page theme
        if (launchMode == 1) {
            // Defaults are 100 for the settings color and 3 for the overview color when none has
            // been saved.
            themeColor = sharedPreferences.getInt("settings_page_theme_color", 100);
        } else {
            themeColor = sharedPreferences.getInt("overview_page_theme_color", 3);
        }

        // Inflates the layout with the selected theme color
        return ThemeHelper.inflateThemed(activity, R.layout.fragment_settings_ads_consent_eea, inflater, container, themeColor);

    }

    @Override
    public final void onResume() {

        super.onResume();

        int consentStatus = UserMessagingPlatform.getConsentInformation(activity).getConsentStatus();
        // The fragment stays while consent is still required or unknown; commitAllowingStateLoss
        // lets the removal go through even after state has been saved.
        if (!privacyAdsShown && (consentStatus == ConsentInformation.ConsentStatus.OBTAINED || consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED)) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment consentAdsFragment = fragmentManager.findFragmentByTag("Fragment_Privacy_Ads_EEA");
            if (consentAdsFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(consentAdsFragment);
                transaction.commitAllowingStateLoss();
                DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
                if (drawer != null) {
                    // Undoes the LOCKED_CLOSED mode set in onViewCreated for launches other than
                    // mode 1.
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        }

    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        if (AppContext.isTablet(activity)) {
            // Tablet card width: in landscape two fifths of the screen, e.g. 1200 px gives 480; in
            // portrait only 10-inch tablets change, to two thirds, e.g. 1200 px gives 800; other
            // tablets keep the layout width.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((CardView) view.findViewById(R.id.cardview_modal_consent_ads_eea)).getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (width * 2) / 5;
            } else if (AppContext.isTablet10Inches(activity)) {
                params.width = (width * 2) / 3;
            }
        }

        int color = themeColor;
        if (launchMode != 1) {
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            if (drawer != null) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } else {
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            new ThemeHelper(activity, 1).styleToolbar(toolbar, color, Color.WHITE);
        }

        // The menu provider is bound to the view lifecycle, so it is active from STARTED and
        // removed when the view is destroyed.
        requireActivity().addMenuProvider(new PostLifecycleTask(2), getViewLifecycleOwner(), Lifecycle.State.STARTED);

        String mainText;
        // The text is HTML: two line breaks then a bold sentence; with noAdsAllowed the bold part
        // is the no-ads notice, followed by an arrow and the paid-version text.
        if (!noAdsAllowed) {
            mainText = StringUtils.concat4(activity.getString(R.string.free_app_with_ads), "<br><br><b>",
                    activity.getString(R.string.no_app_data_for_ads), "</b>");
        } else {
            String freeAppText = activity.getString(R.string.free_app_with_ads);
            String noAppDataText = activity.getString(R.string.no_app_data_for_ads);
            String noAdsAllowedText = activity.getString(R.string.consent_no_ads_allowed);
            mainText = StringUtils.concat3(
                    freeAppText + "<br>" + noAppDataText + ".<br><br><b>" + noAdsAllowedText,
                    "</b> \u2192 ",
                    activity.getString(R.string.ads_consent_only_paid)
            );
        }

        ((TextView) view.findViewById(R.id.textview_consent_ads_eea_main_text)).setText(Html.fromHtml(mainText, Html.FROM_HTML_MODE_LEGACY));

        // Action 0 goes to the consent-page button, 1 to the buy button and 2 to the restore
        // button, which is wired only outside launch mode 1.
        view.findViewById(R.id.button_ads_consent_eea_see_consent_page).setOnClickListener(new NavigationClickListener(this, 0));
        view.findViewById(R.id.button_ads_consent_eea_buy_app).setOnClickListener(new NavigationClickListener(this, 1));

        if (launchMode != 1) {
            view.findViewById(R.id.button_ads_consent_eea_restore_purchases).setOnClickListener(new NavigationClickListener(this, 2));
        } else {
            view.findViewById(R.id.button_ads_consent_eea_restore_purchases).setVisibility(View.GONE);
        }

        Analytics.logScreen(activity, "Privacy Ads EEA", "Fragment Privacy Ads EEA");

    }

}
