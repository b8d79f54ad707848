/*
 * Shows a full-screen notice that the privacy policy or terms of service changed, with links and
 * confirm and skip buttons. onCreateView stores the host activity and inflates a layout themed by
 * a saved preference; onViewCreated then fills and wires that layout. The static privacyUpdated
 * and termsUpdated flags are read in onViewCreated, so they need their values before the view is
 * created. While the fragment is resumed, the action bar is hidden and any drawer is locked
 * closed; onPause undoes both. If no message exists for the device language, the fragment pops
 * itself off the back stack instead.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

public class PrivacyTosAcceptanceFragment extends Fragment {

    public View rootView;

    public AppCompatActivity activity;
    public static boolean privacyUpdated;
    public static boolean termsUpdated;
    public long lastUpdated;

    /**
     * Returns the localized notice for six language codes and null for any other, which makes
     * onViewCreated close the fragment; a null code throws NullPointerException from the string
     * switch. For example ("de", false) gives the terms sentence followed by the German review
     * line.
     */
    public static String getUpdateMessage(String internalLangCode, boolean isPolicyUpdated) {
        switch (internalLangCode) {
            case "nl":
                return (isPolicyUpdated ? "We hebben ons privacybeleid bijgewerkt" : "We hebben onze Servicevoorwaarden bijgewerkt") + ".\nJe kunt het bekijken via de onderstaande links.";
            case "fr":
                return (isPolicyUpdated ? "Nous avons mis à jour notre politique de confidentialité" : "Nous avons mis à jour nos conditions d'utilisation") + ".\nVous pouvez le consulter avec les liens ci-dessous.";
            case "it":
                return (isPolicyUpdated ? "Abbiamo aggiornato la nostra Privacy Policy" : "Abbiamo aggiornato i nostri Termini di Servizio") + ".\nRevisiona l'aggiornamento con i link qui sotto.";
            case "de":
                return (isPolicyUpdated ? "Wir haben unsere Datenschutzerklärung aktualisiert" : "Wir haben unsere Nutzungsbedingungen aktualisiert") + ".\nSie können sie über die untenstehenden Links einsehen.";
            case "es":
                return (isPolicyUpdated ? "Hemos actualizado nuestra Política de Privacidad" : "Hemos actualizado nuestros Términos de Servicio") + ".\nPuedes revisarlo con los enlaces a continuación.";
            case "en":
                return (isPolicyUpdated ? "We have updated our Privacy Policy" : "We have updated our Terms of Service") + ".\nYou can review it with the links below.";
            default:
                return null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept for onResume, onPause and onViewCreated; requireActivity throws if
        // the fragment is not attached, and the cast requires an AppCompatActivity host.
        activity = (AppCompatActivity) requireActivity();
        // The value 3 is used when no theme color has been saved.
        int pageThemeColor = AppContext.appPrefs.getSharedPreferences(activity).getInt("overview_page_theme_color", 3);
        View view = ThemeHelper.inflateThemed(activity, R.layout.fragment_pp_tos_acceptance, inflater, container, pageThemeColor);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The action bar is hidden only while this screen is in front, and onPause shows it again.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // A host without a drawer is left alone.
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        }
    }

    @Override
    public final void onPause() {
        // Mirrors onResume so that leaving the notice restores the host's action bar and drawer.
        super.onPause();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;


        // Tablets narrow the card instead of letting it span the screen; the cast requires a
        // LinearLayout parent. With a 2000-pixel width in landscape, 2000 * 2 / 5 gives 800; in
        // portrait only 10-inch tablets change, so 1200 * 2 / 3 gives 800, and smaller tablets
        // keep the layout width.
        if (AppContext.isTablet(activity)) {
            CardView cardView = rootView.findViewById(R.id.cardview_modal_pp_tos_acceptance);
            LinearLayout.LayoutParams cardViewParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cardViewParams.width = (int) (screenWidth * 2 / 5);
            } else {
                if (AppContext.isTablet10Inches(activity)) {
                    cardViewParams.width = (int) (screenWidth * 2 / 3);
                }
            }
        }

        // Both flags set gives "privacy / terms"; only privacyUpdated gives the privacy title;
        // every other case, including neither flag set, falls back to the terms title.
        String fabTitle = privacyUpdated && termsUpdated ? activity.getString(R.string.privacy_policy) + " / " + activity.getString(R.string.terms_of_service) : (privacyUpdated ? activity.getString(R.string.privacy_policy) : activity.getString(R.string.terms_of_service));
        TextView fabTitleTextView = rootView.findViewById(R.id.textview_pp_tos_acceptance_title);
        fabTitleTextView.setText(fabTitle);

        // Update Description
        String locale = AppUtils2.getLanguageCode(activity);
        // The privacy wording wins whenever privacyUpdated is true, so when both documents changed
        // the description mentions only the privacy policy.
        String message = getUpdateMessage(locale, privacyUpdated);

        // A null or empty message means the language has no text, so nothing below is wired and
        // the screen is removed.
        if (!TextUtils.isEmpty(message)) {

            TextView tvCongrats = rootView.findViewById(R.id.textview_pp_tos_acceptance_description);
            tvCongrats.setText(message);


            // One listener class serves three targets, told apart by 0 for the privacy link, 1 for
            // the terms link and 2 for the confirm button.
            rootView.findViewById(R.id.textview_pp_tos_acceptance_privacy).setOnClickListener(new PrivacyTosClickListener(this, 0));

            rootView.findViewById(R.id.textview_pp_tos_acceptance_terms).setOnClickListener(new PrivacyTosClickListener(this, 1));

            SharedPreferences sp = AppContext.appPrefs.getSharedPreferences(activity);


            // Skipping is offered only until the dialog has been skipped more than twice
            int appOpenCount = sp.getInt("pp_tos_skip_number", 0);
            // With a stored count of 2 the skip button stays visible; at 3 or more it is hidden.
            int skipButtonVisible = appOpenCount > 2 ? 0 : 1;

            Button btnSkip = rootView.findViewById(R.id.button_pp_tos_acceptance_skip);
            Button btnConfirmation = rootView.findViewById(R.id.button_pp_tos_acceptance_confirmation);
            if (skipButtonVisible == 0) {
                btnSkip.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParamsConfirm = (LinearLayout.LayoutParams) btnConfirmation.getLayoutParams();
                // With skip gone, the confirm button's margins are cleared in place so it takes
                // the row alone.
                layoutParamsConfirm.setMargins(0, 0, 0, 0);
            } else {
                btnSkip.setVisibility(View.VISIBLE);
                // The preferences are handed to the listener along with this fragment and the
                // index 26.
                btnSkip.setOnClickListener(new IndexedClickListener(26, this, sp));
            }

            btnConfirmation.setOnClickListener(new PrivacyTosClickListener(this, 2));
        } else {
            // Reached when getUpdateMessage had no text for the language.
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
