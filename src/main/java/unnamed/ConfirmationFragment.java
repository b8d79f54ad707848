/*
 * Fills one shared confirmation layout with a title, a description, an optional image and
 * checkbox, and two buttons, choosing the content from two integers in the fragment arguments: a
 * screen type (0, 1, 10 or 100) and a content type within it. onCreateView reads those integers
 * and inflates the themed layout; onViewCreated then checks them, tints the toolbar, registers a
 * menu provider, and runs a nested switch that sets texts and attaches click or checked listeners
 * tagged with numeric action codes. A combination it does not handle, or content whose text is
 * empty, pops the fragment off the back stack instead of showing a blank dialog. The activity, the
 * two types and the root view sit in public fields that the listener objects given this fragment
 * can reach.
 */
package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

/**
 * One fragment class serves every confirmation, help, promo and subscription prompt; what the
 * buttons do lives in the listener objects, each of which receives this fragment and an action
 * code.
 */
public class ConfirmationFragment extends Fragment
{

    /**
     * Outer selector read from the arguments; it is -1 when absent, which onViewCreated rejects.
     * Handled values are 0, 1, 10 and 100; 1 and 100 also choose the toolbar tint.
     */
    public int screenType;
    /**
     * Inner selector within screenType; the same number means different content per screen, e.g.
     * content 0 is a device deletion under screen 1 but a like-the-app question under screen 0.
     */
    public int contentType;
    /**
     * Host activity captured in onCreateView; used for strings, colours, drawables and the
     * fragment manager throughout onViewCreated.
     */
    public AppCompatActivity activity;
    /**
     * Set in onViewCreated only after both selectors pass the check, so it stays null when the
     * fragment bails out early.
     */
    public View rootView;


    /**
     * requireArguments throws IllegalStateException when the fragment has no argument bundle, so
     * every caller must supply one even if only the defaults are wanted.
     */
    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        activity = (AppCompatActivity) requireActivity();

        screenType = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", -1);
        contentType = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_2", -1);
        // Theme colour handed to the inflater; it falls back to 3 when the caller sets none, the
        // same fallback the toolbar tint uses.
        int themeColorNumber = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);

        return ThemeHelper.inflateThemed(activity, R.layout.fragment_confirmation, inflater, container, themeColorNumber);
    }


    /**
     * Each screen branch fetches the same title, description and button views from rootView; a
     * branch that has nothing to show pops the back stack.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Both selectors must be non-negative; a missing argument yields -1 from onCreateView and
        // lands in the else branch.
        if(screenType >= 0 && contentType >= 0)
        {
            // ok
        }
        else
        {
            // popBackStack only enqueues the removal, so the activity is still usable for the
            // error toast right after; the return stops before rootView is set or any listener is
            // attached.
            activity.getSupportFragmentManager().popBackStack();
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();

            return;
        }

        rootView = view;

        // Any exception while hiding the drawer indicator is swallowed so the dialog still
        // renders; the static toggle may also be null when no drawer was set up.
        try
        {
            ActionBarDrawerToggle actionBarHandler = MainActivity.drawerController;

            if(actionBarHandler != null)
            {
                actionBarHandler.setDrawerIndicatorEnabled(false);
            }
        }
        catch(Exception ignored)
        {
        }

        // The toolbar belongs to the activity layout rather than this fragment's view, so it is
        // looked up on the activity and may be absent.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        if(toolbar != null)
        {
            int currentThemeColor;

            // Picks the nav icon tint: screen 1 uses 3, screen 100 asks
            // ThemeHelper.getPageThemeColor, and every other screen reads
            // overview_page_theme_color from AppContext.appPrefs with 3 as default. E.g.
            // screenType 10 with no stored value gives 3.
            switch(screenType)
            {
                case 1:
                    currentThemeColor = 3;
                    break;
                case 100:
                    currentThemeColor = ThemeHelper.getPageThemeColor(activity);
                    break;
                default:
                    SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
                    currentThemeColor = prefs.getInt("overview_page_theme_color", 3);
            }

            new ThemeHelper(activity, 1).tintToolbarNavIcon(toolbar, currentThemeColor);
        }

        // The provider is bound to the view lifecycle, so it is added once the view reaches
        // STARTED and removed when the view is destroyed, which keeps repeated visits from
        // stacking menus.
        FragmentLifecycleObserver observer = new FragmentLifecycleObserver(1, this);
        requireActivity().addMenuProvider(observer, getViewLifecycleOwner(), Lifecycle.State.STARTED);

        ErrorReporter.prepareView(rootView);



        // Outer switch on the screen type. Each screen first gives the negative button a default
        // click handler, which some content cases replace, relabel or hide.
        switch(screenType)
        {
            // Screen 1 covers device deletion, the one-account limit, sync help, a failed product
            // check and an unlock notice; the default negative action is code 9.
            case 1:
            {
                TextView titleTextView = rootView.findViewById(R.id.textview_confirmation_title);
                TextView descriptionTextView = rootView.findViewById(R.id.textview_confirmation_description);
                Button positiveButton = rootView.findViewById(R.id.button_confirmation_positive_button);
                Button negativeButton = rootView.findViewById(R.id.button_confirmation_negative_button);

                negativeButton.setOnClickListener(new RateDialogClickHandler(this, 9));

                switch (contentType)
                {
                    case 0:
                    {
                        // All three extras may be absent: a null key is passed on to the click
                        // listener, and a null name shows as the text null.
                        String deviceDBKey = requireArguments().getString("com.valrotor.easybudget.ID", null);
                        String deviceName = requireArguments().getString("com.valrotor.easybudget.VALUE", null);
                        boolean isCurrentDevice = requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_3", false);

                        titleTextView.setText(activity.getString(R.string.delete_selected_device));
                        titleTextView.setTextColor(activity.getColor(R.color.red_text_color));

                        // For the current device a second line is added, e.g. a device named Phone
                        // reads as the device label, ": Phone", then the this-device label in
                        // parentheses on the next line.
                        if(isCurrentDevice)
                        {
                            descriptionTextView.setText(StringUtils.builderOf(activity.getString(R.string.device), ": ", deviceName, "\n(", activity.getString(R.string.this_device)).append(")").toString());
                        }
                        else
                        {
                            TextFormatter.setFormattedText(activity.getString(R.string.device), ": ", deviceName, descriptionTextView);
                        }

                        positiveButton.setText(activity.getString(R.string.delete));
                        // The device key travels with the click so the listener with code 18
                        // receives which entry the user confirmed.
                        positiveButton.setOnClickListener(new ClickDispatcher2(18, this, deviceDBKey));
                    } break;

                    case 4:
                    {
                        titleTextView.setText(activity.getString(R.string.error));
                        TextFormatter.setFormattedText(activity.getString(R.string.user_can_create_only_one_account), "\n\n", activity.getString(R.string.contact_the_support), descriptionTextView);

                        // With the negative button hidden, the positive button's margins are
                        // cleared so it does not keep spacing set for a pair of buttons.
                        negativeButton.setVisibility(View.GONE);
                        ((LinearLayout.LayoutParams)positiveButton.getLayoutParams()).setMargins(0, 0, 0, 0);
                        positiveButton.setText(activity.getString(R.string.ok));
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 10));
                    } break;

                    case 5:
                    {
                        titleTextView.setText(activity.getString(R.string.synchronization));
                        descriptionTextView.setText(
                                StringUtils.join5(activity.getString(R.string.how_to_share_data), "\n\n", activity.getString(R.string.synchronization_help_text), "\n\n", activity.getString(R.string.contact_the_support_problem))
                        );
                        // getTextSize returns pixels, so the new size is set in PX units: a 48 px
                        // text becomes 44 px.
                        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextView.getTextSize() - 4);
                        // setPadding takes pixels, so AppUtils.adsConsentCountK is used as a pixel
                        // bottom padding here.
                        descriptionTextView.setPadding(0, 0, 0, AppUtils.adsConsentCountK);

                        negativeButton.setVisibility(View.GONE);
                        ((LinearLayout.LayoutParams)positiveButton.getLayoutParams()).setMargins(0, 0, 0, 0);
                        positiveButton.setText(activity.getString(R.string.ok));
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 11));
                    } break;

                    case 6:
                    {
                        titleTextView.setText(activity.getString(R.string.error));
                        titleTextView.setTextColor(activity.getColor(R.color.red_text_color));
                        descriptionTextView.setText(activity.getString(R.string.product_validation_failed));

                        ((LinearLayout.LayoutParams)negativeButton.getLayoutParams()).setMargins(0, 0, 0, 0);
                        // Only the negative button remains in this error case; it keeps the code-9
                        // default action, gets cleared margins and a ThemeHelper tint, and is
                        // relabelled OK.
                        new ThemeHelper(activity, 1).tintButton(negativeButton, 100, 500);
                        negativeButton.setText(activity.getString(R.string.ok));

                        positiveButton.setVisibility(View.GONE);
                    } break;

                    case 7:
                    {
                        // Names what was unlocked; if the argument is missing, string
                        // concatenation makes the description end with the text null.
                        String unlockedContentType = requireArguments().getString("com.valrotor.easybudget.VARIABLE_4", null);

                        titleTextView.setText(activity.getString(R.string.good_news));
                        descriptionTextView.setText(activity.getString(R.string.unlocked_content) + "\n" + unlockedContentType);

                        ((LinearLayout.LayoutParams)negativeButton.getLayoutParams()).setMargins(0, 0, 0, 0);
                        negativeButton.setText(activity.getString(R.string.ok));

                        positiveButton.setVisibility(View.GONE);
                    } break;

                    // Unknown content for screen 1 pops the dialog; unlike the early returns
                    // elsewhere, execution then leaves both switches and the method simply ends.
                    default:
                    {
                        activity.getSupportFragmentManager().popBackStack();
                    }
                }
            } break;

            // Screen 0 covers the rating prompts, remote messages, feedback and a backup error;
            // the default negative action is code 14.
            case 0:
            {
                TextView titleTextView = rootView.findViewById(R.id.textview_confirmation_title);
                TextView descriptionTextView = rootView.findViewById(R.id.textview_confirmation_description);
                Button positiveButton = rootView.findViewById(R.id.button_confirmation_positive_button);
                Button negativeButton = rootView.findViewById(R.id.button_confirmation_negative_button);

                negativeButton.setOnClickListener(new RateDialogClickHandler(this, 14));

                switch (contentType)
                {
                    case 0:
                    {
                        // With the title hidden, padding above and below the question is set
                        // instead, the top being twice AppUtils.adsConsentCountK and the bottom
                        // AppUtils.adsConsentCountM, all in pixels.
                        titleTextView.setVisibility(View.GONE);
                        descriptionTextView.setPadding(0, AppUtils.adsConsentCountK * 2, 0, AppUtils.adsConsentCountM);
                        descriptionTextView.setText(activity.getString(R.string.do_you_like_the_app));

                        ImageView imageView = rootView.findViewById(R.id.imageview_confirmation_image);
                        imageView.setVisibility(View.VISIBLE);
                        // Layout params take pixels, so the 112 dp size is converted with the
                        // current display metrics for both height and width.
                        imageView.getLayoutParams().height = AppUtils.dpToPx(112, activity.getResources().getDisplayMetrics());
                        imageView.getLayoutParams().width = AppUtils.dpToPx(112, activity.getResources().getDisplayMetrics());
                        imageView.setImageDrawable(activity.getDrawable(R.drawable.app_icon_400x400));

                        negativeButton.setText(activity.getString(R.string.no));
                        // No and Yes map to action codes 15 and 16; the No listener replaces the
                        // code-14 default set above.
                        negativeButton.setOnClickListener(new RateDialogClickHandler(this, 15));

                        positiveButton.setText(activity.getString(R.string.yes));
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 16));
                    } break;

                    case 1:
                    {
                        // The caller can suppress the checkbox; otherwise it appears only when
                        // AppUtils2.migrateLegacyPrefs returns more than 16. Because &&
                        // short-circuits, that call runs only when the flag is false.
                        boolean doNotShowAgainHidden = requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_3", false);

                        titleTextView.setText(activity.getString(R.string.rate_now));
                        descriptionTextView.setText(activity.getString(R.string.rate_now_text));

                        if(!doNotShowAgainHidden && AppUtils2.migrateLegacyPrefs(activity) > 16)
                        {
                            CheckBox checkBox = rootView.findViewById(R.id.checkbox_confirmation_message);
                            checkBox.setVisibility(View.VISIBLE);
                            // PromoCheckedListener mode 2 handles this checkbox; modes 0 and 1
                            // serve the promo cases further down.
                            checkBox.setOnCheckedChangeListener(new PromoCheckedListener(this, 2));
                        }

                        positiveButton.setText(activity.getString(R.string.rate_now));
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 17));
                    } break;

                    case 3:
                    {
                        // Subscriber status comes from the static AppFlags; either plan being
                        // active counts.
                        boolean userHasMadeSubscription = AppFlags.premiumPlanActive || AppFlags.ultraPlanActive;

                        String title = requireArguments().getString("com.valrotor.easybudget.VARIABLE_3", null);
                        String description = requireArguments().getString("com.valrotor.easybudget.VARIABLE_4", null);

                        // Preference store from AppUtils2, read here only for the
                        // do_not_show_promo_messages_again flag.
                        SharedPreferences prefs = AppUtils2.getPrefs(activity);

                        // subscribers may opt out of promo messages
                        if (TextUtils.isEmpty(description)
                                || (userHasMadeSubscription && prefs.getBoolean("do_not_show_promo_messages_again", false)))
                        {
                            // Reached when the description is null or empty, or when a subscriber
                            // has set the opt-out flag; a non-subscriber with a non-empty
                            // description always sees the promo. The return keeps the code below
                            // from filling the views.
                            activity.getSupportFragmentManager().popBackStack();

                            return;
                        }

                        titleTextView.setText(title);
                        titleTextView.setTextColor(activity.getColor(R.color.amber_primary_color_900));
                        descriptionTextView.setText(description);

                        // Only subscribers get the opt-out checkbox, matching the condition above,
                        // which honours the flag only for subscribers.
                        if(userHasMadeSubscription)
                        {
                            CheckBox checkBox = rootView.findViewById(R.id.checkbox_confirmation_message);
                            checkBox.setVisibility(View.VISIBLE);
                            checkBox.setOnCheckedChangeListener(new PromoCheckedListener(this, 0));
                        }

                        // Negative keeps the code-14 default but is labelled OK; the store button
                        // uses action code 1.
                        negativeButton.setText(activity.getString(R.string.ok));
                        positiveButton.setText(activity.getString(R.string.store));
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 1));
                    } break;

                    // Content 2 and 6 share one layout: a free-text message from the arguments
                    // with a single OK button, where 6 renders the text as HTML.
                    case 2:
                    case 6:
                    {
                        String title = requireArguments().getString("com.valrotor.easybudget.VARIABLE_3", null);
                        String description = requireArguments().getString("com.valrotor.easybudget.VARIABLE_4", null);

                        // Only the description is required; a null title passed to setText just
                        // leaves the title empty.
                        if(TextUtils.isEmpty(description))
                        {
                            activity.getSupportFragmentManager().popBackStack();

                            return;
                        }

                        titleTextView.setText(title);

                        if (contentType == 6)
                        {
                            // "A\nB" becomes "A<br>B" before parsing, since Html.fromHtml treats
                            // raw newlines as plain whitespace and would otherwise join the lines.
                            descriptionTextView.setText(Html.fromHtml(description.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY));
                        }
                        else
                        {
                            descriptionTextView.setText(description);
                        }
                        descriptionTextView.setGravity(Gravity.START);
                        // LinkMovementMethod makes link spans in the description respond to taps,
                        // which matters for links produced by the HTML variant.
                        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

                        // The button spacer is shown here next to the lone OK button, as in
                        // several other one-button cases.
                        rootView.findViewById(R.id.space_confirmation_buttons).setVisibility(View.VISIBLE);

                        negativeButton.setVisibility(View.GONE);

                        positiveButton.setText(activity.getString(R.string.ok));
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 18));
                    } break;

                    case 9:
                    {
                        // Feedback notice: only the negative button remains, relabelled OK and
                        // keeping the code-14 default action.
                        titleTextView.setText(activity.getString(R.string.feedback));
                        descriptionTextView.setText(activity.getString(R.string.contact_the_support_problem));

                        negativeButton.setText(activity.getString(R.string.ok));
                        rootView.findViewById(R.id.space_confirmation_buttons).setVisibility(View.VISIBLE);

                        positiveButton.setVisibility(View.GONE);
                    } break;

                    case 10:
                    {
                        titleTextView.setText(activity.getString(R.string.error));
                        titleTextView.setTextColor(activity.getColor(R.color.red_text_color));
                        descriptionTextView.setText(activity.getString(R.string.error_execute_a_backup));

                        // The backup error offers an email action with code 2, while the negative
                        // button keeps code 14 and whatever label the layout gives it.
                        positiveButton.setText(activity.getString(R.string.send_email));
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 2));
                    } break;

                    default:
                    {
                        activity.getSupportFragmentManager().popBackStack();
                    }
                }
            } break;

            // Screen 10 covers overview help, backup and reminder notices and the trial prompt;
            // the default negative action is code 0.
            case 10:
            {
                TextView titleTextView = rootView.findViewById(R.id.textview_confirmation_title);
                TextView descriptionTextView = rootView.findViewById(R.id.textview_confirmation_description);
                Button positiveButton = rootView.findViewById(R.id.button_confirmation_positive_button);
                Button negativeButton = rootView.findViewById(R.id.button_confirmation_negative_button);

                negativeButton.setOnClickListener(new RateDialogClickHandler(this, 0));

                switch (contentType)
                {
                    case 0:
                    {
                        titleTextView.setText(activity.getString(R.string.help));
                        descriptionTextView.setText(activity.getString(R.string.overview_help_text));
                        // Same pixel-based shrink as the sync help text: four pixels below the
                        // inflated size.
                        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextView.getTextSize() - 4);

                        negativeButton.setText(activity.getString(R.string.ok));
                        rootView.findViewById(R.id.space_confirmation_buttons).setVisibility(View.VISIBLE);

                        positiveButton.setVisibility(View.GONE);
                    } break;

                    case 1:
                    {
                        // The unformatted resource is checked first; an empty string means there
                        // is no notice to show, so the dialog pops instead of appearing blank.
                        boolean missingChannelError = TextUtils.isEmpty(activity.getString(R.string.remember_to_set_autobackup));

                        if(missingChannelError)
                        {
                            activity.getSupportFragmentManager().popBackStack();
                        }
                        else
                        {
                            titleTextView.setText(activity.getString(R.string.important_message));
                            // The same service name fills both placeholders of the format string.
                            descriptionTextView.setText(activity.getString(R.string.remember_to_set_autobackup, "Dropbox", "Dropbox"));

                            negativeButton.setVisibility(View.GONE);

                            ((LinearLayout.LayoutParams)positiveButton.getLayoutParams()).setMargins(0, 0, 0, 0);

                            // Only the positive button remains, keeping its layout label, with
                            // action code 6.
                            positiveButton.setOnClickListener(new RateDialogClickHandler(this, 6));
                        }
                    } break;

                    case 2:
                    {
                        titleTextView.setText(activity.getString(R.string.reminder));
                        String message = activity.getString(R.string.remember_to_set_reminder);

                        // Same guard as the backup notice: an empty reminder string closes the
                        // dialog instead of showing it.
                        if(TextUtils.isEmpty(message))
                        {
                            activity.getSupportFragmentManager().popBackStack();
                        }
                        else
                        {
                            descriptionTextView.setText(message);

                            negativeButton.setVisibility(View.GONE);

                            ((LinearLayout.LayoutParams)positiveButton.getLayoutParams()).setMargins(0, 0, 0, 0);

                            positiveButton.setOnClickListener(new RateDialogClickHandler(this, 12));
                        }
                    } break;

                    case 10:
                    {
                        titleTextView.setText(activity.getString(R.string.trial_version));
                        // Title grows by one pixel, again set in PX units because getTextSize
                        // returns pixels.
                        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextView.getTextSize() + 1);

                        // The app name is formatted into glimpse_app_features before the two
                        // messages are combined into the description.
                        TextFormatter.setFormattedText(activity.getString(R.string.trial_version_with_fake_data), "\n", activity.getString(R.string.glimpse_app_features, activity.getString(R.string.app_name)), descriptionTextView);

                        // getText keeps any styling in the resource, unlike getString; the skip
                        // button runs the code-0 default.
                        negativeButton.setText(activity.getText(R.string.skip_trial));
                        // The positive button keeps its layout label and runs action code 13.
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 13));
                    } break;

                    default:
                    {
                        activity.getSupportFragmentManager().popBackStack();
                    }
                }
            } break;

            // Screen 100 covers subscription and promo prompts; the image is forced to 164 dp
            // square and stretched with FIT_XY, and content cases 1 and 100 hide it again.
            case 100:
            {
                TextView titleTextView = rootView.findViewById(R.id.textview_confirmation_title);
                TextView descriptionTextView = rootView.findViewById(R.id.textview_confirmation_description);
                ImageView imageView = rootView.findViewById(R.id.imageview_confirmation_image);
                imageView.setVisibility(View.VISIBLE);
                imageView.getLayoutParams().height = AppUtils.dpToPx(164, activity.getResources().getDisplayMetrics());
                imageView.getLayoutParams().width = AppUtils.dpToPx(164, activity.getResources().getDisplayMetrics());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                Button positiveButton = rootView.findViewById(R.id.button_confirmation_positive_button);
                Button negativeButton = rootView.findViewById(R.id.button_confirmation_negative_button);

                // Default negative action is code 3; the trial branches replace it when a trial or
                // promo type is given.
                negativeButton.setOnClickListener(new RateDialogClickHandler(this, 3));

                switch (contentType)
                {
                    case 0:
                    {
                        // Defaults: request type 1 (sync wording), trial type 0 (no try button)
                        // and store option true.
                        int requestType = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_3", 1);
                        int trialType = requireArguments().getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
                        boolean storeOption = requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_4", true);

                        // Two Remote Config flags decide which plans the list names; getBoolean
                        // returns the active fetched value, or false when none is set.
                        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                        boolean sellAdvancedPlan = remoteConfig.getBoolean("sell_advanced_plan");
                        boolean bankSyncEnabled = remoteConfig.getBoolean("bank_sync_enabled");

                        // list of the plans that unlock the feature, e.g. "(Advanced / Premium / Ultra)"
                        String plans = activity.getString(R.string.premium_plan);

                        if(sellAdvancedPlan)
                        {
                            plans = StringUtils.concat(activity.getString(R.string.advanced_plan), " / ", plans);
                        }

                        // With both flags false the list is just the premium plan in parentheses;
                        // with only bank_sync_enabled it becomes premium and ultra separated by "
                        // / ".
                        String planList = StringUtils.concat("(",
                                bankSyncEnabled ? StringUtils.concat(plans, " / ", activity.getString(R.string.ultra_plan)) : plans,
                                ")");

                        String description;

                        // Request type 1 explains that sync was refused; any other value shows the
                        // generic subscription-required text. Both variants include planList and
                        // the store hint.
                        if(requestType == 1)
                        {
                            titleTextView.setText(activity.getString(R.string.synchronization));
                            String notSavedOnline = activity.getString(R.string.data_not_saved_online);
                            String syncRefused = activity.getString(R.string.synchronization_refused_no_subs);
                            // Built by StringUtils.appendAll from "\n\n", the store hint, and a
                            // builder holding the not-saved sentence, the refusal text and
                            // planList.
                            description = StringUtils.appendAll("\n\n", activity.getString(R.string.more_info_store),
                                    StringUtils.builderOf(notSavedOnline, ".\n", syncRefused, "\n", planList));
                        }
                        else
                        {
                            titleTextView.setText(activity.getString(R.string.subscription));
                            description = StringUtils.join5(activity.getString(R.string.subscription_required), "\n", planList, "\n\n", activity.getString(R.string.more_info_store));
                        }

                        descriptionTextView.setText(description);
                        imageView.setImageDrawable(activity.getDrawable(R.drawable.subscription_premium_icon_big));

                        // A trial type below 1 leaves a Back button with the code-3 default; 1 or
                        // more relabels it with the try text and hands trialType to
                        // StoreClickListener in mode 0.
                        if(trialType < 1)
                        {
                            negativeButton.setText(activity.getString(R.string.back));
                        }
                        else
                        {
                            // replace drops every exclamation mark, e.g. "Try it!" becomes "Try
                            // it".
                            negativeButton.setText(activity.getString(R.string.try_it).replace("!", ""));
                            negativeButton.setOnClickListener(new StoreClickListener(this, trialType, 0));
                        }

                        positiveButton.setText(activity.getString(R.string.store));
                        // The store button passes storeOption and requestType on to
                        // SubscriptionStoreClickListener.
                        positiveButton.setOnClickListener(new SubscriptionStoreClickListener(this, storeOption, requestType));
                    } break;

                    case 1:
                    {
                        // Absent strings default to empty rather than null here, so missing text
                        // leaves the views blank.
                        String title = requireArguments().getString("com.valrotor.easybudget.VARIABLE_3", "");
                        String description = requireArguments().getString("com.valrotor.easybudget.VARIABLE_4", "");
                        int promoType = requireArguments().getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);

                        titleTextView.setText(title);
                        descriptionTextView.setText(description);
                        imageView.setVisibility(View.GONE);

                        // Same try-label switch as content 0, but the try button runs code 4 and
                        // the store button code 5.
                        if(promoType < 1)
                        {
                            negativeButton.setText(activity.getString(R.string.back));
                        }
                        else
                        {
                            negativeButton.setText(activity.getString(R.string.try_it).replace("!", ""));
                            negativeButton.setOnClickListener(new RateDialogClickHandler(this, 4));
                        }

                        positiveButton.setText(activity.getString(R.string.store));
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 5));
                    } break;

                    case 2:
                    {
                        String title = requireArguments().getString("com.valrotor.easybudget.VARIABLE_3", "");
                        String description = requireArguments().getString("com.valrotor.easybudget.VARIABLE_4", "");
                        int promoType = requireArguments().getInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
                        // The icon id from the arguments goes straight to getDrawable, so callers
                        // must pass a drawable resource id; the default is the big premium icon.
                        int iconCode = requireArguments().getInt("com.valrotor.easybudget.ID", R.drawable.subscription_premium_icon_big);
                        boolean isPremium = requireArguments().getBoolean("com.valrotor.easybudget.OPTION", true);

                        boolean userHasMadeSubscription;
                        SharedPreferences prefs = AppUtils2.getPrefs(activity);

                        userHasMadeSubscription = AppFlags.premiumPlanActive || AppFlags.ultraPlanActive;

                        // Example: a non-premium promo with an active subscription and
                        // no_subs_promo_mex set true pops; with that pref false it shows with the
                        // opt-out checkbox. isPremium true, the default, always shows it without a
                        // checkbox.
                        boolean showDoNotShowAgain = !isPremium && userHasMadeSubscription && prefs.getBoolean("no_subs_promo_mex", false);

                        if(!isPremium && userHasMadeSubscription && showDoNotShowAgain)
                        {
                            activity.getSupportFragmentManager().popBackStack();

                            return;
                        }

                        titleTextView.setText(title);
                        descriptionTextView.setText(description);
                        imageView.setImageDrawable(activity.getDrawable(iconCode));

                        if(!isPremium && userHasMadeSubscription)
                        {
                            CheckBox checkBox = rootView.findViewById(R.id.checkbox_confirmation_message);
                            checkBox.setVisibility(View.VISIBLE);
                            checkBox.setOnCheckedChangeListener(new PromoCheckedListener(this, 1));
                        }

                        negativeButton.setText(activity.getString(R.string.back));
                        positiveButton.setText(activity.getString(R.string.store));
                        // The store button hands promoType to StoreClickListener in mode 1; Back
                        // keeps the code-3 default.
                        positiveButton.setOnClickListener(new StoreClickListener(this, promoType, 1));
                    } break;

                    case 3:
                    {
                        // Account-limit notice for bank sync: only Back remains, beside the
                        // visible spacer.
                        titleTextView.setText(activity.getString(R.string.auto_bank_sync));
                        descriptionTextView.setText(
                                StringUtils.join5(activity.getString(R.string.max_account_number), " (", activity.getString(R.string.bank_sync), ")\n", activity.getString(R.string.contact_the_support))
                        );
                        imageView.setImageDrawable(activity.getDrawable(R.drawable.subscription_ultra_icon_big));

                        negativeButton.setText(activity.getString(R.string.back));
                        rootView.findViewById(R.id.space_confirmation_buttons).setVisibility(View.VISIBLE);

                        positiveButton.setVisibility(View.GONE);
                    } break;

                    case 10:
                    {
                        // Trial expiry: OK keeps the code-3 default and the store button runs
                        // action code 7.
                        titleTextView.setText(activity.getString(R.string.free_trial));
                        TextFormatter.setFormattedText(activity.getString(R.string.free_trial_expiration_message), "\n", activity.getString(R.string.purchase_subscription_in_store), descriptionTextView);
                        imageView.setImageDrawable(activity.getDrawable(R.drawable.subscription_premium_icon_big));

                        negativeButton.setText(activity.getString(R.string.ok));
                        positiveButton.setText(activity.getString(R.string.store));
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 7));
                    } break;

                    case 11:
                    {
                        // Expired subscription: OK keeps code 3 and the store button runs action
                        // code 8.
                        titleTextView.setText(activity.getString(R.string.synchronization));
                        TextFormatter.setFormattedText(activity.getString(R.string.subscription_expired), "\n\n", activity.getString(R.string.renew_to_not_lose_privileges), descriptionTextView);
                        imageView.setImageDrawable(activity.getDrawable(R.drawable.subscription_premium_icon_big));

                        negativeButton.setText(activity.getString(R.string.ok));
                        positiveButton.setText(activity.getString(R.string.store));
                        positiveButton.setOnClickListener(new RateDialogClickHandler(this, 8));
                    } break;

                    // Generic message from the arguments with the image hidden and a single OK
                    // button using the code-3 default.
                    case 100:
                    {
                        String title = requireArguments().getString("com.valrotor.easybudget.VARIABLE_3", "");
                        String description = requireArguments().getString("com.valrotor.easybudget.VARIABLE_4", "");

                        titleTextView.setText(title);
                        descriptionTextView.setText(description);

                        imageView.setVisibility(View.GONE);

                        negativeButton.setText(activity.getString(R.string.ok));

                        rootView.findViewById(R.id.space_confirmation_buttons).setVisibility(View.VISIBLE);

                        positiveButton.setVisibility(View.GONE);
                    } break;

                    default:
                    {
                        activity.getSupportFragmentManager().popBackStack();
                    }
                }
            } break;

            // An unknown screen type pops the dialog without filling any view; the menu provider
            // registered above goes away with the view.
            default:
            {
                activity.getSupportFragmentManager().popBackStack();
            }
        }
    }
}
