/*
 * Handles the two-factor button on the user settings screen in one of two ways, fixed at
 * construction by twoFaEnabled. When it is on, the click builds a disable dialog from the
 * two-factor layout and wires its buttons to DispatchClickListener and TwoFaDisableClickListener.
 * When it is off, the click shows an enable prompt that joins a localized description with a
 * language-specific beta note, and continues through AccountDialogClickListener. Both paths share
 * a 300 ms debounce stored in UserSettingsFragment.lastClickTime.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.R;
import com.google.firebase.auth.FirebaseAuth;

public final class TwoFactorClickListener implements View.OnClickListener {
    public final com.valrotor.easybudget.userAndSync.UserSettingsFragment.TwoFaFragment fragment;
    public final boolean twoFaEnabled;
    public final FirebaseAuth auth;

    public TwoFactorClickListener(com.valrotor.easybudget.userAndSync.UserSettingsFragment.TwoFaFragment twoFaFragment, boolean twoFaEnabled, FirebaseAuth firebaseAuth) {
        this.fragment = twoFaFragment;
        this.twoFaEnabled = twoFaEnabled;
        this.auth = firebaseAuth;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A click within 300 ms of the last accepted one is ignored; the timestamp is static, so
        // every instance shares it.
        if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.userAndSync.UserSettingsFragment.lastClickTime < 300) {
            return;
        }
        com.valrotor.easybudget.userAndSync.UserSettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
        com.valrotor.easybudget.userAndSync.UserSettingsFragment.TwoFaFragment twoFaFragment = this.fragment;
        Context context = twoFaFragment.context;
        if (this.twoFaEnabled) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.fragment_user_two_fa, null);
            // The layout is reused inside a dialog, so the root and card backgrounds are cleared
            // and the card margins are set to zero.
            inflate.setBackground(null);
            CardView cardView = inflate.findViewById(R.id.cardview_user_two_fa);
            cardView.setBackground(null);
            ((LinearLayout.LayoutParams) cardView.getLayoutParams()).setMargins(0, 0, 0, 0);
            TextView textView = cardView.findViewById(R.id.textview_two_fa_title);
            // The title becomes the two-factor label, " - " and the disable label, and the verify
            // button is relabeled to disable.
            TextFormatter.setFormattedText(twoFaFragment.context.getString(R.string.two_factor_authentication), " - ", twoFaFragment.context.getString(R.string.disable), textView);
            ((TextView) cardView.findViewById(R.id.textview_user_two_fa_info)).setText(R.string.two_factor_disable_prompt);
            Button button = cardView.findViewById(R.id.button_user_two_fa_verify);
            button.setText(twoFaFragment.context.getString(R.string.disable));
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(twoFaFragment.context);
            alertDialogBuilder.setView(inflate);
            // The listeners are wired after show() because they need the AlertDialog it returns.
            AlertDialog dialog = alertDialogBuilder.show();
            cardView.findViewById(R.id.button_user_two_fa_back).setOnClickListener(new DispatchClickListener(dialog, 7));
            // The disable listener gets the fragment, the inflated view, the auth instance and the
            // dialog, with mode 1.
            button.setOnClickListener(new TwoFaDisableClickListener(twoFaFragment, inflate, this.auth, dialog, 1));
            return;
        }
        String string = context.getString(R.string.two_factor_auth_description);
        String language = AppUtils2.getLanguageCode(twoFaFragment.context);
        String description;
        // Only en, es, it and pt have a note; any other language code shows an "Available soon"
        // toast and returns without a dialog.
        switch (language) {
            case "en":
                description = "This feature is currently in beta.\nIf you encounter any issue, let us know at 'support@helpdesk.example'\n\nIMPORTANT: this feature is still not available in the iOS app. Do not activate it if you're using the app on an iOS device.";
                break;
            case "es":
                description = "Esta característica se encuentra actualmente en versión beta.\nSi encuentra algún problema, póngase en contacto con nosotros en 'support@helpdesk.example'.\n\nIMPORTANTE: esta función aún no está disponible en la aplicación para iOS. No la actives si estás usando la aplicación en un dispositivo iOS.";
                break;
            case "it":
                description = "Questa funzionalità è attualmente in versione beta.\nSe riscontri qualsiasi problema, contattaci all'indirizzo 'support@helpdesk.example'.\n\nIMPORTANTE: questa funzione non è ancora disponibile nell'app iOS. Non attivarla se stai utilizzando l'app su un dispositivo iOS.";
                break;
            case "pt":
                description = "Essa funcionalidade está atualmente em versão beta.\nCaso encontre algum problema, entre em contato conosco pelo endereço 'support@helpdesk.example'.\n\nIMPORTANTE: este recurso ainda não está disponível no aplicativo para iOS. Não o ative se estiver usando o aplicativo em um dispositivo iOS.";
                break;
            default:
                Toast.makeText(twoFaFragment.context, "Available soon", Toast.LENGTH_LONG).show();
                return;
        }
        String message;
        // A non-empty note is joined after the description with ".\n"; an empty one would leave
        // the description alone.
        if (!TextUtils.isEmpty(description)) {
            message = ComputeUtils.concat3(string, ".\n", description);
        } else {
            message = string;
        }
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(twoFaFragment.context);
        alertDialogBuilder2.setTitle(R.string.two_factor_authentication);
        alertDialogBuilder2.setMessage(message);
        // Back uses ClickListener(13), and continue hands off to AccountDialogClickListener with
        // the fragment and mode 1.
        alertDialogBuilder2.setNegativeButton(R.string.back, new ClickListener(13));
        alertDialogBuilder2.setPositiveButton(R.string.action_continue, new AccountDialogClickListener(twoFaFragment, 1));
        alertDialogBuilder2.show();
    }
}
