/*
 * Shows the ad-consent screen, fills in its text and any saved choice, and acts on the option the
 * user picks. onCreateView reads the source argument and the matching theme color. onViewCreated
 * uses both to size the card, lock the drawer or style the toolbar, and to attach the learn-more
 * and save listeners. onChoiceSelected stores the consent and then navigates according to the
 * source and the choice.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;

public class AdsConsentFragment extends Fragment {
  public AppCompatActivity activity;

  public int themeColor;

  /**
   * Holds the elapsedRealtime of the last accepted tap, which onChoiceSelected compares against.
   */
  public long lastClickTime;

  /**
   * Comes from the fragment arguments and defaults to 0. The value 1 selects the settings theme,
   * toolbar styling, prefilled choice and back-stack return. Any other value takes the
   * drawer-locking path.
   */
  public int source;

  public Dialog dialog;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.activity = (AppCompatActivity) getActivity();
    this.source = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 0);
    if (this.source == 1) {
      this.themeColor = AppContext.appPrefs.getSharedPreferences(this.activity).getInt("settings_page_theme_color", 100);
    } else {
      this.themeColor = AppContext.appPrefs.getSharedPreferences(this.activity).getInt("overview_page_theme_color", 3);
    }
    return ThemeHelper.inflateThemed(this.activity, R.layout.fragment_settings_ads_consent, inflater, container, this.themeColor);
  }

  @Override
  public final void onDestroy() {
    // Cancelling before super.onDestroy keeps a dialog that is still showing from staying attached
    // to the activity window after the fragment is gone.
    if (this.dialog != null && this.dialog.isShowing()) {
      this.dialog.cancel();
    }
    super.onDestroy();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    if (AppContext.isTablet(this.activity)) {
      CardView layout = (CardView) view.findViewById(R.id.cardview_modal_settings_ads_consent);
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
      // On tablets the card is narrowed. In landscape it becomes two fifths of the screen width
      // (1600 px gives 640). In portrait this applies only on 10-inch tablets, at two thirds (1200
      // px gives 800). Other cases keep the layout width.
      int screenWidth = getResources().getDisplayMetrics().widthPixels;
      Resources resources = this.activity.getResources();
      Configuration configuration = resources.getConfiguration();
      int orientation = configuration.orientation;
      // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
      if (orientation == 2) {
        layoutParams.width = (screenWidth * 2) / 5;
      } else {
        if (AppContext.isTablet10Inches(this.activity)) {
          layoutParams.width = (screenWidth * 2) / 3;
        }
      }
    }
    int storedThemeColor = this.themeColor;
    int src = this.source;
    if (src != 1) {
      DrawerLayout drawerLayout = (DrawerLayout) this.activity.findViewById(R.id.drawer_layout);
      if (drawerLayout != null) {
        // Lock mode 1 keeps the drawer closed and unswipeable. onChoiceSelected unlocks it with
        // mode 0 for every choice except 3.
        drawerLayout.setDrawerLockMode(1);
      }
    } else {
      MainActivity.drawerController.setDrawerIndicatorEnabled(false);
      Toolbar toolbar = (Toolbar) this.activity.findViewById(R.id.toolbar);
      ThemeHelper themeHelper = new ThemeHelper(this.activity, 1);
      themeHelper.styleToolbar(toolbar, storedThemeColor, -1);
    }
    PostLifecycleTask observer = new PostLifecycleTask(1);
    // Tying the menu provider to the view lifecycle removes it when the view is destroyed, and it
    // is active only while at least STARTED.
    this.activity.addMenuProvider(observer, getViewLifecycleOwner(), Lifecycle.State.STARTED);
    String message = this.activity.getString(R.string.eu_consent_text);
    // If the localized text already contains the network list, only one network name in it is
    // rewritten. Otherwise the %s placeholder is filled with a line break and the list.
    if (message.toLowerCase().contains("admob")) {
      message = message.replace(" Facebook FAN", "Meta Audience Network");
    } else {
      message = message.replace("%s", "\nGoogle AdMob, Criteo, Meta Audience Network");
    }
    TextView mainText = (TextView) view.findViewById(R.id.textview_consent_ads_main_text);
    mainText.setText(message);
    view.findViewById(R.id.textview_ads_consent_learn_more).setOnClickListener(new ClickDispatcher3(this, 24));
    RadioGroup choiceGroup = (RadioGroup) view.findViewById(R.id.radiogroup_ads_consent);
    if (this.source == 1) {
      // A stored 1 checks personalized, 2 checks non-personalized, and any other positive value
      // checks only-paid. A 0 (the default) leaves every button unchecked.
      int choice = AppUtils2.getPrefs(this.activity).getInt("ads_consent", 0);
      if (choice > 0 && this.source == 1) {
        if (choice == 1) {
          choiceGroup.check(R.id.radiobutton_ads_consent_personalized);
        } else {
          if (choice == 2) {
            choiceGroup.check(R.id.radiobutton_ads_consent_not_personalized);
          } else {
            choiceGroup.check(R.id.radiobutton_ads_consent_only_paid);
          }
        }
      }
    }
    if (this.source == 1) {
      view.findViewById(R.id.textview_privacy_ads_change_choice).setVisibility(View.GONE);
    }
    ((Button) view.findViewById(R.id.button_ads_consent_save)).setOnClickListener(new ClickHandler3(this, choiceGroup, view, 6));
    Analytics.logScreen(this.activity, "Privacy Ads", "Fragment Privacy Ads");
  }

  public final void onChoiceSelected(int choice) {
    // Ignore repeated taps within 200 ms
    if (SystemClock.elapsedRealtime() - this.lastClickTime < 200L) {
      return;
    }
    this.lastClickTime = SystemClock.elapsedRealtime();
    // The consent is saved before any navigation, so it persists even though the activity may be
    // finished below.
    AdsHelper.saveConsent(this.activity, choice, false);
    if (choice != 3) {
      DrawerLayout drawerLayout = (DrawerLayout) this.activity.findViewById(R.id.drawer_layout);
      if (drawerLayout != null) {
        drawerLayout.setDrawerLockMode(0);
      }
    }
    if (this.source != 1) {
      if (choice == 3) {
        // Outside settings, choice 3 opens the store on top of this activity. Other choices finish
        // this activity and start MainActivity with FLAG_ACTIVITY_CLEAR_TOP (67108864), which
        // clears activities above an existing MainActivity.
        Intent storeActivity = new Intent(this.activity, StoreActivity.class);
        startActivity(storeActivity);
      } else {
        this.activity.finish();
        Intent mainActivity = new Intent(this.activity, MainActivity.class);
        mainActivity.addFlags(67108864);
        startActivity(mainActivity);
      }
    } else {
      // From settings, choice 3 sends a user who is neither premium nor in free-trial state 1 to
      // the store and finishes this activity. Every other case pops the fragment back to the
      // previous back-stack entry.
      if (choice == 3 && !AppFlags.isPremium && AppFlags.freeTrialState != 1) {
        this.activity.finish();
        Intent storeActivity = new Intent(this.activity, StoreActivity.class);
        storeActivity.addFlags(67108864);
        startActivity(storeActivity);
      } else {
        this.activity.getSupportFragmentManager().popBackStackImmediate();
      }
    }
  }
}
