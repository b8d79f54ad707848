/*
 * Builds the in-app store: a main page listing the pro version and up to three subscription plans,
 * plus nested fragments for one plan's features and prices, the pro version, the icon pack list
 * and a pack preview, an account-required, free-trial or already-owned confirmation, and a message
 * shown after a purchase. The main page reads remote-config promotions and may open one sub-page
 * straight away, chosen by its VARIABLE_1 argument, which it then removes. Sub-pages ask
 * StoreActivity's billing manager for products and call StoreActivity.performAction to buy, but
 * first send users without a signed-in account to ConfirmationFragment. Static fields hold state
 * the fragments share: the toolbar style, promotion flags, a double-click timestamp and a
 * two-minute product cache that showPurchaseMessage clears.
 */
package com.valrotor.easybudget.earningsAndTracking;

import android.app.AlertDialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.SubscriptionClickListener;
import unnamed.ValueClickListener;
import unnamed.ComputeUtils;
import unnamed.PlanCallback;
import unnamed.DialogButtonListener;
import unnamed.IconPacksLinkSpan;
import unnamed.PurchaseSync;
import unnamed.PurchaseResultListener;
import unnamed.DispatchRunnable;
import unnamed.ProductDialog;
import unnamed.CurrencyFormatter;
import unnamed.Analytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import unnamed.AppUtils;
import unnamed.ProductInfo;
import unnamed.BudgetAppUtils;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import unnamed.AppUtils2;
import unnamed.StringUtils;
import unnamed.DelegatingHandler;
import unnamed.SubscriptionInfo;
import unnamed.ThemeHelper;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ItemClickListener;
import unnamed.ErrorReporter;
import unnamed.NetworkUtils;
import unnamed.SyncHelpers;
import unnamed.ViewUpdateDispatcher;
import unnamed.UrlOpenClickListener;
import unnamed.ActionRunner;
import com.google.android.material.snackbar.Snackbar;
import unnamed.BudgetDatabase;
import unnamed.MultiTask2;
import unnamed.StorePageClickListener;
import unnamed.ResultMapper;
import unnamed.DispatchRunnable3;
import unnamed.TransactionData;
import unnamed.ProductsListener;

import unnamed.SubscriptionDialogCallback;
import unnamed.AccountMenuClickListener;
import unnamed.IconPackClickListener;
import unnamed.AppFlags;
import androidx.fragment.app.FragmentManager;

import unnamed.DispatchClickListener;
import unnamed.ClickDispatcher3;
import unnamed.TextFormatter;
import unnamed.EarningsTrackingClickListener;
import unnamed.IconPackManager;

/**
 * Hosts the store main page. Its static members are read and written by the nested fragments and
 * by loadProducts, so they are not tied to any one instance of this page.
 */
public class StoreFragment extends Fragment {

    /**
     * Theme style that this page and most nested fragments pass to ThemeHelper. onCreateView sets
     * it to 6; ConfirmationFragment passes 6 directly instead of reading it.
     */
    public static int toolbarStyle;
    /**
     * Set in onViewCreated when the pro-version promotion is live, a one-time pro purchase is
     * available and the app was first installed more than the configured number of days ago.
     * ProVersionFragment.startPurchase then buys the discounted one-time product instead of the
     * regular one. onViewCreated only ever sets this flag to true and never clears it.
     */
    public static boolean promoDue;
    /**
     * Set to true when the pro-version promotion is live and the pro subscription is available.
     * Like promoDue, onViewCreated never sets it back to false.
     */
    public static boolean promoProVersion;
    /**
     * Recomputed on each onViewCreated that gets past the subscriptions check. The value starts
     * from its remote-config switch and is then forced off once the promotion's end time has
     * passed, or when the matching plan is already active.
     */
    public static boolean promoUltraEnabled;
    public static boolean promoPremiumEnabled;
    /**
     * Set to false by each sub-page when its view is created. Nothing in this class sets it to
     * true.
     */
    public static boolean storeOpened;
    /**
     * Shared elapsedRealtime stamp for two double-click guards: 250 ms in showFaqDialog and 500 ms
     * in IconPacksFragment.showIconPack. Both guards read and write this one value, so a tap on
     * either can block the other within the window.
     */
    public static long lastClickTime;
    /**
     * Together with productCache, this is the result that loadProducts reuses for two minutes.
     * showPurchaseMessage zeroes both, so the first load after a purchase queries the store again.
     */
    public static long productCacheTime;
    public static HashMap productCache;

    /**
     * Set in onCreateView from getActivity(). The cast needs an AppCompatActivity host, and the
     * sub-pages cast it further to StoreActivity when they buy.
     */
    public AppCompatActivity hostActivity;
    public View rootView;
    public final DelegatingHandler delegatingHandler = new DelegatingHandler(this, 25);

    /**
     * Asks for confirmation before opening link: OK hands the link to UrlOpenClickListener and
     * Cancel goes to DialogButtonListener. A call within 250 ms of the last guarded click is
     * ignored, and that includes one from showIconPack.
     */
    public static void showFaqDialog(AppCompatActivity activity, String link) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 250) //Avoid double click issues
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.faq);
        builder.setMessage(R.string.resource_on_developer_site);
        builder.setPositiveButton(R.string.ok, new UrlOpenClickListener(activity, link, 0));
        builder.setNegativeButton(R.string.cancel, new DialogButtonListener(16));
        builder.show();
    }

    @Override
    public final View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {

        // Sets hostActivity and logs the screen view before inflating. onViewCreated and onResume
        // both depend on hostActivity being set here. The shared toolbar style is fixed at 6
        // before the themed layout is inflated.
        hostActivity = (AppCompatActivity) getActivity();
        Analytics.logScreen(hostActivity, "Store - Main Page", "Fragment Store - Main Page");
        toolbarStyle = 6;
        return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_store, i, c, toolbarStyle);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so the connectivity check repeats each time the page comes back to
        // the foreground. It passes rootView, which onViewCreated assigns before any early return.
        NetworkUtils.checkConnectivity(hostActivity, rootView);
    }

    /**
     * Values of the VARIABLE_1 argument that choose the page onViewCreated opens on top of the
     * main page; 0 keeps the main page alone. SubscriptionFragment numbers its plans 1 to 3, so
     * the switch below turns 3, 4 and 5 into those values.
     */
    private static final int STORE_INTRO = 0;
    private static final int STORE_PRO_VERSION = 1;
    private static final int STORE_ICON_PACKS = 2;
    private static final int STORE_SUBSCRIPTION_ADVANCED = 3;
    private static final int STORE_SUBSCRIPTION_PREMIUM = 4;
    private static final int STORE_SUBSCRIPTION_ULTRA = 5;

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {

        // Sets up the page in a fixed order: content width, then the secondary-user block (which
        // may end the method), the requested start page, promotions, toolbar, the plan rows, and
        // last the sub-page for that start page.
        this.rootView = rootView;

        //Center the layout in landscape
        if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout linearLayout = rootView.findViewById(R.id.linearlayout_store_main_container);
            int width = getResources().getDisplayMetrics().widthPixels;

            // Narrows the content to a centred column by padding both sides equally. Example: a
            // 2400 px wide phone keeps 2/3, which is 1600 px, so each side gets (2400 - 1600) / 2
            // = 400 px. A 10-inch tablet keeps 3/5, which is 1440 px, giving 480 px per side.
            if (AppContext.isTablet10Inches(hostActivity))
                width = width * 3 / 5;
            else
                width = width * 2 / 3;

            int sideMargin = (getResources().getDisplayMetrics().widthPixels - width) / 2;
            linearLayout.setPadding(sideMargin, //Left padding
                    linearLayout.getPaddingTop(),
                    sideMargin, //Right padding
                    linearLayout.getPaddingBottom());
        }

        // With several accounts on the device and a user other than the default one, the page only
        // shows a dialog and returns. No start page, promotion or plan row is then set up.
        if (AppUtils2.hasMultipleUserAccounts(hostActivity) && !AppContext.appPrefs.isDefaultUser()) {
            //The secondary user cannot purchase a plan in the app
            String message = AppUtils2.getLanguageCode(hostActivity);
            // Picks the dialog text by the two-letter language code, and falls back to English for
            // any code not listed.
            message = "it".equals(message)
                    ? "Al momento non \u00e8 possibile acquistare un piano per l'utente secondario.\n\u00c8 possibile acquistarlo tramite l'app web: "
                    : "fr".equals(message)
                    ? "Actuellement, il n'est pas possible d'acheter un forfait pour l'utilisateur secondaire.\nVous pouvez l'acheter sur l'application web\u00a0:"
                    : "es".equals(message)
                    ? "Actualmente no es posible adquirir un plan para el usuario secundario.\nPuedes adquirirlo en la aplicaci\u00f3n web: "
                    : "pt".equals(message)
                    ? "Neste momento, n\u00e3o pode adquirir um plano para o utilizador secund\u00e1rio.\nPode adquiri-lo no aplicativo web: "
                    : "de".equals(message)
                    ? "F\u00fcr den Zweitnutzer ist derzeit kein Abonnement verf\u00fcgbar.\nSie k\u00f6nnen es \u00fcber die Web-App erwerben: "
                    : "nl".equals(message)
                    ? "Je kunt momenteel geen abonnement kopen voor de secundaire gebruiker.\nJe kunt het wel kopen via de webapp: "
                    : "el".equals(message)
                    ? "\u0394\u03b5\u03bd \u03bc\u03c0\u03bf\u03c1\u03b5\u03af\u03c4\u03b5 \u03bd\u03b1 \u03b1\u03b3\u03bf\u03c1\u03ac\u03c3\u03b5\u03c4\u03b5 \u03ad\u03bd\u03b1 \u03c0\u03c1\u03cc\u03b3\u03c1\u03b1\u03bc\u03bc\u03b1 \u03b3\u03b9\u03b1 \u03c4\u03bf\u03bd \u03b4\u03b5\u03c5\u03c4\u03b5\u03c1\u03b5\u03cd\u03bf\u03bd\u03c4\u03b1 \u03c7\u03c1\u03ae\u03c3\u03c4\u03b7 \u03b1\u03c5\u03c4\u03ae\u03bd \u03c4\u03b7 \u03c3\u03c4\u03b9\u03b3\u03bc\u03ae.\n\u039c\u03c0\u03bf\u03c1\u03b5\u03af\u03c4\u03b5 \u03bd\u03b1 \u03c4\u03bf \u03b1\u03b3\u03bf\u03c1\u03ac\u03c3\u03b5\u03c4\u03b5 \u03c3\u03c4\u03b7\u03bd \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ae \u03b9\u03c3\u03c4\u03bf\u03cd: "
                    : "pl".equals(message)
                    ? "Obecnie nie mo\u017cna kupi\u0107 planu dla u\u017cytkownika drugorz\u0119dnego.\nMo\u017cna go kupi\u0107 w aplikacji internetowej: "
                    : "cs".equals(message)
                    ? "V sou\u010dasn\u00e9 dob\u011b si nem\u016f\u017eete zakoupit tarif pro sekund\u00e1rn\u00edho u\u017eivatele.\nM\u016f\u017eete si ho zakoupit ve webov\u00e9 aplikaci: "
                    : "hu".equals(message)
                    ? "Jelenleg nem v\u00e1s\u00e1rolhatsz csomagot a m\u00e1sodlagos felhaszn\u00e1l\u00f3 sz\u00e1m\u00e1ra.\n Megv\u00e1s\u00e1rolhatod a webes alkalmaz\u00e1sban:"
                    : "ro".equals(message)
                    ? "\u00cen prezent, nu pute\u021bi achizi\u021biona un abonament pentru utilizatorul secundar.\n\u00cel pute\u021bi achizi\u021biona din aplica\u021bia web:"
                    : "ar".equals(message)
                    ? "\u0644\u0627 \u064a\u0645\u0643\u0646\u0643 \u062d\u0627\u0644\u064a\u064b\u0627 \u0634\u0631\u0627\u0621 \u0628\u0627\u0642\u0629 \u0644\u0644\u0645\u0633\u062a\u062e\u062f\u0645 \u0627\u0644\u062b\u0627\u0646\u0648\u064a. \u064a\u0645\u0643\u0646\u0643 \u0634\u0631\u0627\u0624\u0647\u0627 \u0639\u0628\u0631 \u062a\u0637\u0628\u064a\u0642 \u0627\u0644\u0648\u064a\u0628:"
                    : "You cannot currently purchase a plan for the secondary user.\nYou can purchase it on the web app: ";
            // The web-app address is appended on its own line after whichever language text was
            // chosen.
            message += "\nhttps://webapp.moneyplanner.example";
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setTitle(R.string.subscription);
            builder.setMessage(message);
            // ItemClickListener with code 15 handles OK. The rest of the page is not wired because
            // of the return below.
            builder.setPositiveButton(R.string.ok, new ItemClickListener(this, 15));
            builder.show();
            return;
        }

        // The start page is read once and then removed from the arguments. If the view is created
        // again for the same fragment, the main page therefore does not reopen the same sub-page.
        int startPage = STORE_INTRO;
        if (getArguments() != null) {
            startPage = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", STORE_INTRO);
            getArguments().remove("com.valrotor.easybudget.VARIABLE_1");
        }

        // Only a plain visit to the main page runs ActionRunner once billing is ready. Opening
        // straight onto a sub-page skips it.
        if (startPage == STORE_INTRO) {
            StoreActivity.getBillingManager(hostActivity)
                    .runWhenReady(new ActionRunner(this, 25));
        }

        FirebaseRemoteConfig sp = FirebaseRemoteConfig.getInstance();
        // Promotions are evaluated only while subscriptions are on and no advanced plan is active.
        // Otherwise the static promotion flags keep whatever values they already had.
        if (MainActivity.subscriptionsEnabled &&
                !AppFlags.advancedPlanActive) {

            long currTime = System.currentTimeMillis();

            // The pro-version promotion applies only to users without pro, only while its
            // remote-config switch is on, and only before its end time.
            if (!AppFlags.isPro) {
                boolean promoProVersionEnabled = sp.getBoolean("promo_pro_v_20_enabled");
                if (sp.getLong("promo_pro_v_end_time_millis") > currTime &&
                        promoProVersionEnabled) {

                    if (StoreActivity.proSubscriptionAvailable)
                        promoProVersion = true;

                    if(StoreActivity.proPurchaseAvailable) {
                        int numberOfDays = (int) sp.getLong("promo_pro_v_delay_days");
                        // Installs older than the delay qualify. Example: a delay of 7 days is 7 *
                        // 24 * 60 * 60 * 1000 = 604,800,000 ms, and an app first installed 10 days
                        // ago has an install time below currTime minus that, so promoDue becomes
                        // true. The 24L keeps the product in long arithmetic.
                        if (AppContext.getFirstInstallTime(hostActivity) < currTime - numberOfDays * 24L * 60 * 60 * 1000)
                            promoDue = true;
                    }
                }
            }

            // Once the end time has passed, both plan promotions are cleared. Before that, a
            // subscription level above 1 drops the promotion of any plan already active. So an
            // active premium user can still see the ultra promotion.
            promoUltraEnabled = sp.getBoolean("promo_subs_ultra_enabled");
            promoPremiumEnabled = sp.getBoolean("promo_subs_premium_enabled");
            if (sp.getLong("promo_subs_end_time_millis") < currTime) {
                promoPremiumEnabled = false;
                promoUltraEnabled = false;
            } else {
                if (AppFlags.subscriptionLevel > 1) {
                    if (AppFlags.premiumPlanActive)
                        promoPremiumEnabled = false;
                    if (AppFlags.ultraPlanActive)
                        promoUltraEnabled = false;
                }
            }

            // Any live promotion starts a product query through ViewUpdateDispatcher code 21 and
            // logs a view_promotion analytics event that names this page.
            if (promoDue ||
                    promoProVersion ||
                    promoUltraEnabled ||
                    promoPremiumEnabled) {

                StoreActivity.getBillingManager(hostActivity)
                        .queryProducts(new ViewUpdateDispatcher(this, 21));

                Bundle params = new Bundle();
                params.putString("where", "Store page");
                Analytics.logEvent(hostActivity, "view_promotion", params);
            }
        }

        // The toolbar belongs to the activity, so every page in this class sets its own title and
        // style on the same toolbar.
        Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
        toolbar.setTitle(hostActivity.getString(R.string.store));

        new ThemeHelper(hostActivity, 1)
                .styleToolbar(toolbar, toolbarStyle, 0);

        ErrorReporter.prepareView(rootView);

        //Pro version
        rootView.findViewById(R.id.linearlayout_store_pro_version_page)
                .setOnClickListener(new StorePageClickListener(this, 0));

        //Pro features
        ((TextView) rootView.findViewById(R.id.textview_store_pro_version_subtitle))
                .setText("• " + hostActivity.getString(R.string.fast_budget_pro) + ", " +
                        hostActivity.getString(R.string.icons));

        //Subscriptions
        boolean displayAdvanced;
        // Decides whether the advanced plan row is offered. Either remote config sells it, or the
        // user already holds advanced without premium and so still sees their plan. When the row
        // is not offered, its parent container is hidden rather than the row itself. With
        // subscriptions off, displayAdvanced is true and the rows keep their layout defaults.
        if (MainActivity.subscriptionsEnabled) {
            displayAdvanced = sp.getBoolean("sell_advanced_plan");
            if (!displayAdvanced)
                displayAdvanced = AppFlags.advancedPlanActive && !AppFlags.premiumPlanActive;
            if (displayAdvanced) {
                ((TextView) rootView.findViewById(R.id.textview_store_subscription_advanced_subtitle))
                        .setText("• " + hostActivity.getString(R.string.synchronization) + "\n" +
                                "• " + hostActivity.getString(R.string.fast_budget_pro) + ", " + hostActivity.getString(R.string.icons));
                // StorePageClickListener codes follow the row they are attached to: 0 pro version,
                // 1 advanced, 2 premium, 3 ultra.
                rootView.findViewById(R.id.linearlayout_store_subscription_advanced)
                        .setOnClickListener(new StorePageClickListener(this, 1));
            } else {
                ((ViewGroup) rootView.findViewById(R.id.linearlayout_store_subscription_advanced)
                        .getParent()) // Container
                        .setVisibility(View.GONE);
            }
            ((TextView) rootView.findViewById(R.id.textview_store_subscription_premium_subtitle))
                    .setText("• " + hostActivity.getString(R.string.website) + "\n" +
                            "• " + hostActivity.getString(R.string.synchronization) + "\n" +
                            "• " + hostActivity.getString(R.string.fast_budget_pro) + ", " + hostActivity.getString(R.string.icons));
            rootView.findViewById(R.id.linearlayout_store_subscription_premium)
                    .setOnClickListener(new StorePageClickListener(this, 2));
            // With bank sync off, only the ultra row itself is hidden. The advanced case above
            // hides the row's parent container instead.
            if(MainActivity.bankSyncEnabled) {
                ((TextView) rootView.findViewById(R.id.textview_store_subscription_ultra_subtitle))
                        .setText("• " + hostActivity.getString(R.string.bank_sync) + "\n" +
                                "• " + hostActivity.getString(R.string.website) + ", " + hostActivity.getString(R.string.synchronization) + "\n" +
                                "• " + hostActivity.getString(R.string.fast_budget_pro) + ", " + hostActivity.getString(R.string.icons));
                rootView.findViewById(R.id.linearlayout_store_subscription_ultra)
                        .setOnClickListener(new StorePageClickListener(this, 3));
            } else {
                rootView.findViewById(R.id.linearlayout_store_subscription_ultra)
                        .setVisibility(View.GONE);
            }
        } else {
            displayAdvanced = true;
        }

        Fragment chosenFragment;
        Bundle args;
        // Opens the requested sub-page on top of the main page. Each branch calls
        // MainActivity.showFragment with the same trailing arguments and a tag for the kind of
        // page; start page 0 matches no case and opens nothing.
        switch(startPage) {
            case STORE_PRO_VERSION: {
                ProVersionFragment fragment = new ProVersionFragment();
                MainActivity.showFragment(hostActivity,
                        0,
                        fragment,
                        "fragment_store_pro",
                        false,
                        null,
                        false);
                break;
            }
            case STORE_ICON_PACKS:
                // An icon-pack request shows the pro version page whenever the pro subscription is
                // available, and the icon pack list otherwise.
                if (StoreActivity.proSubscriptionAvailable) {
                    ProVersionFragment fragment = new ProVersionFragment();
                    MainActivity.showFragment(hostActivity,
                            0,
                            fragment,
                            "fragment_store_pro",
                            false,
                            null,
                            false);
                } else {
                    IconPacksFragment fragment = new IconPacksFragment();
                    MainActivity.showFragment(hostActivity,
                            0,
                            fragment,
                            "fragment_store_icon_packs",
                            false,
                            null,
                            false);
                }
                break;
            case STORE_SUBSCRIPTION_ADVANCED:
                // Example: start page 3, with remote config not selling advanced and no advanced
                // plan held, gives displayAdvanced false. No break then runs, and the premium
                // SubscriptionFragment opens.
                if (displayAdvanced) {
                    chosenFragment = new SubscriptionFragment();
                    args = new Bundle();
                    // The plan number handed on is SubscriptionFragment's own value (1, 2 or 3),
                    // not this page's 3, 4 or 5.
                    args.putInt("com.valrotor.easybudget.VARIABLE_1", SubscriptionFragment.STORE_SUBSCRIPTION_ADVANCED);
                    chosenFragment.setArguments(args);
                    MainActivity.showFragment(hostActivity,
                            0,
                            chosenFragment,
                            "fragment_store_subs",
                            false,
                            null,
                            false);
                    break;
                }
                //The advanced plan is not sold: show the premium plan instead
            case STORE_SUBSCRIPTION_PREMIUM:
                chosenFragment = new SubscriptionFragment();
                args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", SubscriptionFragment.STORE_SUBSCRIPTION_PREMIUM);
                chosenFragment.setArguments(args);
                MainActivity.showFragment(hostActivity,
                        0,
                        chosenFragment,
                        "fragment_store_subs",
                        false,
                        null,
                        false);
                break;
            case STORE_SUBSCRIPTION_ULTRA:
                chosenFragment = new SubscriptionFragment();
                args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", SubscriptionFragment.STORE_SUBSCRIPTION_ULTRA);
                chosenFragment.setArguments(args);
                MainActivity.showFragment(hostActivity,
                        0,
                        chosenFragment,
                        "fragment_store_subs",
                        false,
                        null,
                        false);
                break;
        }

    }

    /**
     * Maps a purchase outcome code to a MessageFragment type and shows that message. Codes 0 and
     * 100 both give the verification-failed message. Any code not listed, 4 for instance, leaves
     * the bundle empty, so MessageFragment falls back to its generic error text.
     */
    public final void showPurchaseMessage(int purchaseType) {
        //Reset the product cache
        productCacheTime = 0;
        // Clearing both fields makes loadProducts query the store again instead of returning
        // prices cached before the purchase.
        productCache = null;

        Fragment chosenFragment = new MessageFragment();
        Bundle b = new Bundle();

        switch(purchaseType) {
            case 0:
                b.putInt("com.valrotor.easybudget.VARIABLE_1", MessageFragment.TYPE_AUTHENTICITY_VERIFICATION_FAILED);
                break;
            case 1:
                b.putInt("com.valrotor.easybudget.VARIABLE_1", MessageFragment.TYPE_THANKS_FOR_PRO_VERSION_PURCHASE);
                break;
            case 2:
                b.putInt("com.valrotor.easybudget.VARIABLE_1", MessageFragment.TYPE_THANKS_FOR_PURCHASE);
                break;
            case 3:
                b.putInt("com.valrotor.easybudget.VARIABLE_1", MessageFragment.TYPE_THANKS_FOR_ICON_PACK_PURCHASE);
                break;
            case 5:
                b.putInt("com.valrotor.easybudget.VARIABLE_1", MessageFragment.TYPE_THANKS_FOR_ADVANCED_PLAN_PURCHASE);
                break;
            case 6:
                b.putInt("com.valrotor.easybudget.VARIABLE_1", MessageFragment.TYPE_THANKS_FOR_PREMIUM_PLAN_PURCHASE);
                break;
            case 7:
                b.putInt("com.valrotor.easybudget.VARIABLE_1", MessageFragment.TYPE_THANKS_FOR_ULTRA_PLAN_PURCHASE);
                break;
            case 10:
                b.putInt("com.valrotor.easybudget.VARIABLE_1", MessageFragment.TYPE_ITEM_ALREADY_OWNED);
                break;
            case 90:
                b.putInt("com.valrotor.easybudget.VARIABLE_1", MessageFragment.TYPE_WAITING_PURCHASE);
                break;
            case 100:
                b.putInt("com.valrotor.easybudget.VARIABLE_1", MessageFragment.TYPE_AUTHENTICITY_VERIFICATION_FAILED);
                break;
        }
        chosenFragment.setArguments(b);

        //Show the message after a short delay
        Handler handler = new Handler(Looper.getMainLooper());
        int messageDelay = 50;
        handler.postDelayed(new DispatchRunnable3(28, this, chosenFragment), messageDelay);

        // Ads are switched off for every code other than 0.
        if(purchaseType != 0)
            AppFlags.adsEnabled = false;
    }

    /**
     * Hands a purchase that the store reported to the purchase check (PurchaseSync); the result
     * comes back through PurchaseResultListener (kind 0 the pro version, 1 a plan).
     */
    public final void startPurchase(SubscriptionInfo purchase, String userId, String idToken) {
        // Example: an ID with the subscription prefix but not the pro-subscription prefix counts
        // as a plan and registers kind 1. An ID with the pro-subscription prefix, or without the
        // subscription prefix, registers kind 0.
        boolean plan = purchase.productId.startsWith("fast_budget_subs_") && !purchase.productId.startsWith("fast_budget_subs_pro");
        PurchaseSync.registerListener(purchase.productId, new PurchaseResultListener(this, purchase, plan ? 1 : 0));
        // The listener is registered under the product ID before the sync starts.
        new PurchaseSync(hostActivity).syncPurchases(null);
    }

    /**
     * Opens ProductDialog with the product's type, ID, price and description, and picks the
     * callback kind from the ID. The two one-time pro IDs use showOneTimePurchase with kind 2. The
     * two pro-subscription IDs use showSubscription with kind 0. Every other product uses
     * showSubscription with kind 1.
     */
    public final void showPurchaseDialog(SubscriptionInfo product, String title, String message) {
        ProductDialog dialog = new ProductDialog(hostActivity, title, message,
                product.productType, product.productId, product.price, product.description);
        String productId = product.productId;
        if (!"fast_budget_pro_2025".equals(productId) && !"fast_budget_pro_2025_25_off".equals(productId)) {
            if (!"fast_budget_subs_pro".equals(productId) && !"fast_budget_subs_pro_1y".equals(productId)) {
                dialog.showSubscription(true, new SubscriptionDialogCallback(this, product, 1));
                return;
            }
            dialog.showSubscription(true, new SubscriptionDialogCallback(this, product, 0));
            return;
        }
        //One-time purchase of the pro version
        dialog.showOneTimePurchase(true, new SubscriptionDialogCallback(this, product, 2));
    }

    /**
     * Shows one plan's features, a yearly and a quarterly purchase button, and a support hint. The
     * plan comes from the VARIABLE_1 argument.
     */
    public static class SubscriptionFragment extends Fragment {

        /**
         * Plan numbers as passed by the main page. For any other value, including the default 0,
         * no title is set, onViewCreated builds the premium text, and showPrices reads the ultra
         * keys.
         */
        public static final int STORE_SUBSCRIPTION_ADVANCED = 1;
        public static final int STORE_SUBSCRIPTION_PREMIUM = 2;
        private static final int STORE_SUBSCRIPTION_ULTRA = 3;

        public int plan;
        /**
         * Last product key passed to purchase. It is reused when purchase is called again with an
         * empty key.
         */
        public String selectedSku; //Selected product
        public AppCompatActivity hostActivity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {

            hostActivity = (AppCompatActivity) getActivity();
            Analytics.logScreen(hostActivity,
                    "Store - Subscription",
                    "Fragment Store - Subscription");

            // getArguments() is read without a null check, so this fragment must always be created
            // with arguments.
            plan = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            return ThemeHelper.inflateThemed(hostActivity,
                    R.layout.fragment_store_subscriptions,
                    i,
                    c,
                    toolbarStyle);
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();

            // Puts the store title back on the shared activity toolbar as this page leaves,
            // because onViewCreated replaced it with the plan name.
            Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
            toolbar.setTitle(hostActivity.getString(R.string.store));
        }

        @Override
        public final void onViewCreated(View rootView, Bundle savedInstanceState) {

            this.rootView = rootView;

            //Center the layout in landscape
            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout linearLayout = rootView.findViewById(R.id.linearlayout_store_main_container);
                int width = getResources().getDisplayMetrics().widthPixels;

                if (AppContext.isTablet10Inches(hostActivity))
                    width = width * 3 / 5;
                else
                    width = width * 2 / 3;

                int sideMargin = (getResources().getDisplayMetrics().widthPixels - width) / 2;
                linearLayout.setPadding(sideMargin, //Left padding
                        linearLayout.getPaddingTop(),
                        sideMargin, //Right padding
                        linearLayout.getPaddingBottom());
            }

            Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);

            new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, toolbarStyle, 0);

            if (plan == STORE_SUBSCRIPTION_ADVANCED)
                toolbar.setTitle(hostActivity.getString(R.string.advanced_plan));
            else if (plan == STORE_SUBSCRIPTION_PREMIUM)
                toolbar.setTitle(hostActivity.getString(R.string.premium_plan));
            else if (plan == STORE_SUBSCRIPTION_ULTRA)
                toolbar.setTitle(hostActivity.getString(R.string.ultra_plan));

            ErrorReporter.prepareView(rootView);

            storeOpened = false;

            // The pro-version validity note stays visible only for users who have pro and no
            // advanced plan. Everyone else has it hidden.
            if (!AppFlags.isPro ||
                    AppFlags.advancedPlanActive) {
                TextView invalidPurchaseTextView = rootView.findViewById(R.id.textview_store_subscription_pro_version_validity);
                invalidPurchaseTextView.setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.textview_store_subscription_faq)
                    .setOnClickListener(new SubscriptionClickListener(this, 0));

            // Inserted after each "feature:" label. On a tablet it is a single space, so the link
            // follows on the same line. On a phone it breaks the line and indents with three
            // non-breaking spaces.
            String whitespace = " ";
            if (!AppContext.isTablet(hostActivity)) //If false, adjust design
                whitespace = "<br>&nbsp;&nbsp;&nbsp;";
            TextView subsTextView = rootView.findViewById(R.id.textview_store_subscription_text);
            String firstPrice;
            String secondPrice;
            //Set the subscription text
            if (plan != STORE_SUBSCRIPTION_ADVANCED && plan != STORE_SUBSCRIPTION_ULTRA) {

                // Any plan other than advanced and ultra gets this HTML text; that covers premium
                // and also an unexpected value such as 0. Optional bullets, such as cloud storage,
                // are added only when their localized string is non-empty, so a language without
                // that translation just omits the bullet.
                String text = hostActivity.getString(R.string.subscribe_now_to_unlock);
                if (!TextUtils.isEmpty(hostActivity.getString(R.string.secure_data_in_cloud)))
                    text = StringUtils.concat(text,
                            "<br>• ", hostActivity.getString(R.string.secure_data_in_cloud), ".");
                String pdfMessage = hostActivity.getString(R.string.up_to_n_devices_synchronized);
                // The device limit written into the text is 5 for premium and ultra, and 2 for
                // advanced.
                pdfMessage = String.format(pdfMessage, "5");
                // Only fixed pieces and the whitespace above make up the format pattern. Localized
                // strings go in as arguments, so a "%" inside a translation is not parsed. Example
                // on a small screen: "…<br>• Website version:<br>&nbsp;&nbsp;&nbsp;<a
                // href="…">Learn more</a>."
                text = StringUtils.builderOf(String.format(StringUtils.join3("%s<br>• %s:", whitespace, "<a href=\"%s\">%s</a>."),
                        text,
                        hostActivity.getString(R.string.website_version), SyncHelpers.getWebsiteUrl(hostActivity, true), hostActivity.getString(R.string.learn_more)),
                        "<br>• ", pdfMessage, "<br>• ", hostActivity.getString(R.string.create_pdf_report)).append(".").toString();

                text = StringUtils.builderOf(text, "<br>• ", hostActivity.getString(R.string.charts), ": ",
                        hostActivity.getString(R.string.time)).append(" (").append(hostActivity.getString(R.string.future)).append(").").toString();
                // The forecasts chart bullet is added only where feature 4 is enabled.
                if (MainActivity.isFeatureEnabled(hostActivity, 4)) {
                    text = StringUtils.builderOf(text, "<br>• ", hostActivity.getString(R.string.charts), ": ", hostActivity.getString(R.string.forecasts)).append(".").toString();
                }
                if (!TextUtils.isEmpty(hostActivity.getString(R.string.restore_recently_deleted_items))) {
                    // The retention period is produced by rewriting the digit in the localized
                    // "last 7 days" string, so this bullet appears only if the translation
                    // contains a 7. Example: "Last 7 days" becomes "last 5 days" here and "last 14
                    // days" in the ultra branch.
                    if (hostActivity.getString(R.string.last_7_days).contains("7")) {
                        text = String.format(StringUtils.join3("%s<br>• %s:", whitespace, "%s (%s)."), text,
                                hostActivity.getString(R.string.restore_recently_deleted_items),
                                hostActivity.getString(R.string.last_7_days).replace("7", "5").toLowerCase(), hostActivity.getString(R.string.web_app_only));
                    }
                }
                if (!TextUtils.isEmpty(hostActivity.getString(R.string.bank_reconciliation))) {
                    text = String.format(StringUtils.join3("%s<br>• %s (%s):", whitespace, "<a href=\"%s\">%s</a>."), text,
                            hostActivity.getString(R.string.bank_reconciliation), hostActivity.getString(R.string.web_app_only),
                            "https://moneyplanner.example/faq/answer/accounts/faq-bank-reconciliation",
                            hostActivity.getString(R.string.learn_more));
                }
                text = ComputeUtils.concat5(text, "<br>• ",
                        hostActivity.getString(R.string.all_pro_features), "<br>• ",
                        hostActivity.getString(R.string.all_icon_packs_unlocked));
                // LinkMovementMethod is required for taps on the anchors in this HTML to work. The
                // advanced text below is plain and sets none.
                subsTextView.setMovementMethod(LinkMovementMethod.getInstance());
                subsTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));

                // These keys go to the buttons below. They are also the keys showPrices looks up
                // in the product map, so the two places must stay in step.
                firstPrice = "fast_budget_subs_premium:P1Y";
                secondPrice = "fast_budget_subs_premium:P3M";
            } else if (plan == STORE_SUBSCRIPTION_ULTRA) {

                //Set the subscription text
                String text = AppUtils2.getCountryCode(hostActivity);
                String url = "https://webapp.moneyplanner.example/ext/bank_list";
                if (!TextUtils.isEmpty(text))
                    url += "?country=" + text.toLowerCase();
                String websiteUrl = SyncHelpers.getWebsiteUrl(hostActivity, true);
                text = hostActivity.getString(R.string.subscribe_now_to_unlock);
                if (!TextUtils.isEmpty(hostActivity.getString(R.string.secure_data_in_cloud)))
                    text = StringUtils.concat(text,
                            "<br>• ", hostActivity.getString(R.string.secure_data_in_cloud), ".");
                // Builds the bank-sync bullet from its label, the account limit for tier 4
                // lowercased, and an indented link labelled verify_bank_presence that points to
                // the list above. The format starts from text, so everything built so far is
                // carried into bankSyncMessage.
                String bankSyncMessage = String.format(StringUtils.join3("%s<br>• %s:", whitespace, "%s.<br>&nbsp;&nbsp;&nbsp;<a href=\"%s\">%s</a>"),
                        text,
                        hostActivity.getString(R.string.auto_bank_sync),
                        hostActivity.getString(R.string.up_to_bank_account_number, Integer.toString(AppContext.resolveProductTier(hostActivity, 4))).toLowerCase(),
                        url,
                        hostActivity.getString(R.string.verify_bank_presence));
                String nDevicesSync = hostActivity.getString(R.string.up_to_n_devices_synchronized);
                nDevicesSync = String.format(nDevicesSync, "5");
                // Unlike the premium branch, the ultra text lowercases each "learn more" link
                // label.
                text = StringUtils.builderOf(String.format(StringUtils.join3("%s<br>• %s:", whitespace, "<a href=\"%s\">%s</a>."),
                                bankSyncMessage, hostActivity.getString(R.string.website_version), websiteUrl, hostActivity.getString(R.string.learn_more).toLowerCase()),
                        "<br>• ", nDevicesSync, "<br>• ", hostActivity.getString(R.string.create_pdf_report))
                        .append(".")
                        .toString();

                text = StringUtils.builderOf(text, "<br>• ", hostActivity.getString(R.string.charts), ": ",
                        hostActivity.getString(R.string.time)).append(" (").append(hostActivity.getString(R.string.future)).append(").").toString();
                if (MainActivity.isFeatureEnabled(hostActivity, 4)) {
                    text = StringUtils.builderOf(text, "<br>• ", hostActivity.getString(R.string.charts), ": ", hostActivity.getString(R.string.forecasts)).append(".").toString();
                }
                if (!TextUtils.isEmpty(hostActivity.getString(R.string.restore_recently_deleted_items))) {
                    if (hostActivity.getString(R.string.last_7_days).contains("7")) {
                        text = String.format(StringUtils.join3("%s<br>• %s:", whitespace, "%s (%s)."), text,
                                hostActivity.getString(R.string.restore_recently_deleted_items),
                                hostActivity.getString(R.string.last_7_days).replace("7", "14").toLowerCase(), hostActivity.getString(R.string.web_app_only));
                    }
                }
                if (!TextUtils.isEmpty(hostActivity.getString(R.string.bank_reconciliation))) {
                    text = String.format(StringUtils.join3("%s<br>• %s (%s):", whitespace, "<a href=\"%s\">%s</a>."), text,
                            hostActivity.getString(R.string.bank_reconciliation), hostActivity.getString(R.string.web_app_only),
                            "https://moneyplanner.example/faq/answer/accounts/faq-bank-reconciliation",
                            hostActivity.getString(R.string.learn_more).toLowerCase());
                }
                text = ComputeUtils.concat5(text, "<br>• ",
                        hostActivity.getString(R.string.all_pro_features), "<br>• ",
                        hostActivity.getString(R.string.all_icon_packs_unlocked));
                subsTextView.setMovementMethod(LinkMovementMethod.getInstance());
                subsTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));

                firstPrice = "fast_budget_subs_ultra:P1Y";
                secondPrice = "fast_budget_subs_ultra:P3M";
            } else { //STORE_SUBSCRIPTION_ADVANCED
                // Advanced uses plain text joined with newlines instead of HTML. It has no
                // website, retention or reconciliation bullets and sets no movement method.
                String text = hostActivity.getString(R.string.subscribe_now_to_unlock);
                if (!TextUtils.isEmpty(hostActivity.getString(R.string.secure_data_in_cloud)))
                    text = StringUtils.concat(text,
                            "\n• ", hostActivity.getString(R.string.secure_data_in_cloud), ".");
                String pdfMessage = hostActivity.getString(R.string.up_to_n_devices_synchronized);
                pdfMessage = String.format(pdfMessage, "2");
                text = StringUtils.builderOf(text, "\n• ",
                        pdfMessage,
                        "\n• ", hostActivity.getString(R.string.create_pdf_report)).append(".")
                        .toString();

                text = StringUtils.builderOf(text, "\n• ", hostActivity.getString(R.string.charts), ": ",
                        hostActivity.getString(R.string.time)).append(" (").append(hostActivity.getString(R.string.future)).append(").").toString();

                if (MainActivity.isFeatureEnabled(hostActivity, 4)) {
                    text = StringUtils.builderOf(text, "\n• ", hostActivity.getString(R.string.charts), ": ", hostActivity.getString(R.string.forecasts)).append(".").toString();
                }
                text = ComputeUtils.concat5(text, "\n• ",
                        hostActivity.getString(R.string.all_pro_features), "\n• ",
                        hostActivity.getString(R.string.all_icon_packs_unlocked));
                subsTextView.setText(text);
                firstPrice = "fast_budget_subs_advanced_1y:P1Y";
                secondPrice = "fast_budget_subs_advanced_3m:P3M";
            }

            // The quarterly button gets the second key with kind 0, and the yearly button gets the
            // first key with kind 1.
            rootView.findViewById(R.id.button_store_quarterly_subscription_purchase)
                    .setOnClickListener(new ValueClickListener(this,
                            secondPrice,
                            0));

            rootView.findViewById(R.id.button_store_yearly_subscription_purchase)
                    .setOnClickListener(new ValueClickListener(this,
                            firstPrice,
                            1));

            // PlanCallback receives this fragment and its plan number. The prices arrive later,
            // after the rest of this method has run.
            StoreActivity.getBillingManager(hostActivity)
                    .queryProducts(new PlanCallback(this, plan));

            //Show the sync hint only if the latest record of type 2 is newer than 31 days
            BudgetDatabase budgetDatabase = new BudgetDatabase(hostActivity);
            budgetDatabase.openWritableDatabase();
            ArrayList<TransactionData> transactionRecordsArrayList = BudgetDatabase.readTransactions(budgetDatabase.queryTransactionsPaged(
                    2,
                    0L,
                    1));
            // One record of type 2 is requested from offset 0 and its date is used. An empty
            // result leaves the time at 0, which is always older than the cutoff, so the contact
            // text is shown.
            long lastLearnBackupTimeMillis = 0;
            if (!transactionRecordsArrayList.isEmpty()) {
                TransactionData transactionRecord = transactionRecordsArrayList
                        .get(0);
                lastLearnBackupTimeMillis = transactionRecord.date;
            }
            budgetDatabase.close();
            TextView supportTextView = rootView.findViewById(R.id.textview_store_subscription_text_help);
            String text;
            // 31L keeps the 31-day span, 2,678,400,000 ms, in long arithmetic. As an int product
            // it would exceed Integer.MAX_VALUE.
            if (lastLearnBackupTimeMillis < System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000) {
                text = hostActivity.getString(R.string.contact_email);
            } else {
                text = ComputeUtils.concat3(hostActivity.getString(R.string.purchase_sync_main_device), "\n",
                        hostActivity.getString(R.string.contact_the_support));
            }
            supportTextView.setText(text);
        }

        /**
         * Buys sku. With an empty sku, it restyles the toolbar with tint -1 and retries the last
         * stored key, or stops when nothing is stored. Users without a signed-in account get
         * ConfirmationFragment instead, added on the internal container with a back-stack entry so
         * Back returns here. That bundle sets no VARIABLE_2, so the confirmation shows the
         * subscription title.
         */
        public final void purchase(String sku) {

            if(!TextUtils.isEmpty(sku))
                selectedSku = sku;
            else {
                Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
                int toolbarIconTintColor = -1;
                new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, toolbarStyle, toolbarIconTintColor);
                if(TextUtils.isEmpty(selectedSku))
                    return;
                else
                    sku = selectedSku;
            }

            if (AppContext.appPrefs.getFirebaseUser(hostActivity) == null) {
                //A user account is required before purchasing
                Fragment chosenFragment;
                Bundle args;

                chosenFragment = new ConfirmationFragment();
                args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", ConfirmationFragment.TYPE_ACCOUNT_REQUIRED);

                chosenFragment.setArguments(args);
                FragmentManager fm = hostActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.fragment_container_internal,
                        chosenFragment,
                        null);
                ft.addToBackStack(null);
                ft.commit();
                return;
            }

            ((StoreActivity) hostActivity).performAction(1, sku);

        }

        /**
         * Fills the two purchase buttons from productDetails, using the keys chosen in
         * onViewCreated. A product on sale, when the matching plan is not active, shows the
         * period, the discounted price and the struck-through full price as HTML. Otherwise the
         * button shows the price per period and a per-month figure. A missing yearly product calls
         * markActivePlan; a missing quarterly product leaves that button unchanged.
         */
        public final void showPrices(int fragmentType, HashMap productDetails) {
            Button annualSubBtn = rootView.findViewById(R.id.button_store_yearly_subscription_purchase);
            Button monthlySubBtn = rootView.findViewById(R.id.button_store_quarterly_subscription_purchase);

            ProductInfo product;
            Object[] va1;
            String price;
            String priceCurrency;
            if (fragmentType == STORE_SUBSCRIPTION_ADVANCED) {

                Object productObj = productDetails.get("fast_budget_subs_advanced_1y:P1Y");
                // instanceof also rejects a null entry, so an absent key falls through to the else
                // branch.
                if (productObj instanceof ProductInfo) {

                    product = (ProductInfo) productObj;
                    priceCurrency = product.currencyCode;
                    double priceValue = product.priceAmount;

                    if (product.onSale &&
                            !AppFlags.advancedPlanActive) {
                        price = StringUtils.builderOf(hostActivity.getString(R.string.one_year), "<br>", product.discountedPrice, " (<strike>", product.originalPrice).append("</strike>)").toString();
                        annualSubBtn.setText(Html.fromHtml(price, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        // Example: a yearly price of 24.00 gives 24.00 / 12 = 2.00 per month,
                        // formatted in the product's currency. The quarterly branches divide by 3,
                        // so 6.00 also gives 2.00.
                        va1 = new Object[]{CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue / 12)};
                        price = CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue);
                        annualSubBtn.setText(StringUtils.builderOf(price, " / ", hostActivity.getString(R.string.one_year).toLowerCase(), "\n(", hostActivity.getString(R.string.value_per_month, va1)).append(")").toString());
                    }
                } else {
                    markActivePlan(STORE_SUBSCRIPTION_ADVANCED);
                }

                productObj = productDetails.get("fast_budget_subs_advanced_3m:P3M");
                if (productObj instanceof ProductInfo) {

                    product = (ProductInfo) productObj;
                    priceCurrency = product.currencyCode;
                    double priceValue = product.priceAmount;
                    if (product.onSale &&
                            !AppFlags.advancedPlanActive) {
                        price = StringUtils.builderOf(hostActivity.getString(R.string.three_months), "<br>", product.discountedPrice, " (<strike>", product.originalPrice).append("</strike>)").toString();
                        monthlySubBtn.setText(Html.fromHtml(price, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        va1 = new Object[]{CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue / 3)};
                        price = CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue);
                        monthlySubBtn.setText(StringUtils.builderOf(price, " / ", hostActivity.getString(R.string.three_months).toLowerCase(), "\n(", hostActivity.getString(R.string.value_per_month, va1)).append(")").toString());
                    }
                }

            } else if (fragmentType == STORE_SUBSCRIPTION_PREMIUM) {
                Object productObj = productDetails.get("fast_budget_subs_premium:P1Y");
                if (productObj instanceof ProductInfo) {

                    product = (ProductInfo) productObj;
                    priceCurrency = product.currencyCode;
                    double priceValue = product.priceAmount;

                    if (product.onSale &&
                            !AppFlags.premiumPlanActive) {
                        price = StringUtils.builderOf(hostActivity.getString(R.string.one_year), "<br>", product.discountedPrice, " (<strike>", product.originalPrice).append("</strike>)").toString();
                        annualSubBtn.setText(Html.fromHtml(price, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        va1 = new Object[]{CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue / 12)};
                        price = CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue);
                        annualSubBtn.setText(StringUtils.builderOf(price, " / ", hostActivity.getString(R.string.one_year).toLowerCase(), "\n(", hostActivity.getString(R.string.value_per_month, va1)).append(")").toString());
                    }
                } else {
                    markActivePlan(STORE_SUBSCRIPTION_PREMIUM);
                }

                productObj = productDetails.get("fast_budget_subs_premium:P3M");
                if (productObj instanceof ProductInfo) {

                    product = (ProductInfo) productObj;
                    priceCurrency = product.currencyCode;
                    double priceValue = product.priceAmount;
                    if (product.onSale &&
                            !AppFlags.premiumPlanActive) {
                        price = StringUtils.builderOf(hostActivity.getString(R.string.three_months), "<br>", product.discountedPrice, " (<strike>", product.originalPrice).append("</strike>)").toString();
                        monthlySubBtn.setText(Html.fromHtml(price, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        va1 = new Object[]{CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue / 3)};
                        price = CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue);
                        monthlySubBtn.setText(StringUtils.builderOf(price, " / ", hostActivity.getString(R.string.three_months).toLowerCase(), "\n(", hostActivity.getString(R.string.value_per_month, va1)).append(")").toString());
                    }
                }

            } else {

                // Any type other than 1 and 2 reads the ultra keys.
                Object productObj = productDetails.get("fast_budget_subs_ultra:P1Y");
                if (productObj instanceof ProductInfo) {

                    product = (ProductInfo) productObj;
                    priceCurrency = product.currencyCode;
                    double priceValue = product.priceAmount;

                    if (product.onSale &&
                            !AppFlags.ultraPlanActive) {
                        price = StringUtils.builderOf(hostActivity.getString(R.string.one_year), "<br>", product.discountedPrice, " (<strike>", product.originalPrice).append("</strike>)").toString();
                        annualSubBtn.setText(Html.fromHtml(price, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        va1 = new Object[]{CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue / 12)};
                        price = CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue);
                        annualSubBtn.setText(StringUtils.builderOf(price, " / ", hostActivity.getString(R.string.one_year).toLowerCase(), "\n(", hostActivity.getString(R.string.value_per_month, va1)).append(")").toString());
                    }
                } else {
                    markActivePlan(STORE_SUBSCRIPTION_ULTRA);
                }

                productObj = productDetails.get("fast_budget_subs_ultra:P3M");
                if (productObj instanceof ProductInfo) {

                    product = (ProductInfo) productObj;
                    priceCurrency = product.currencyCode;
                    double priceValue = product.priceAmount;
                    if (product.onSale &&
                            !AppFlags.ultraPlanActive) {
                        price = StringUtils.builderOf(hostActivity.getString(R.string.three_months), "<br>", product.discountedPrice, " (<strike>", product.originalPrice).append("</strike>)").toString();
                        monthlySubBtn.setText(Html.fromHtml(price, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        va1 = new Object[]{CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue / 3)};
                        price = CurrencyFormatter.formatLocaleCurrency(hostActivity, priceCurrency, priceValue);
                        monthlySubBtn.setText(StringUtils.builderOf(price, " / ", hostActivity.getString(R.string.three_months).toLowerCase(), "\n(", hostActivity.getString(R.string.value_per_month, va1)).append(")").toString());
                    }
                }
            }
        }

        /**
         * Relabels both buttons as active only if the plan's flag is set and the stored
         * active_subscription level reaches the plan's threshold: 1 for advanced, 3 for premium, 5
         * for ultra. With no stored value the level is 0, so no plan passes. Example: premium
         * active with a stored level of 3 passes, but a stored level of 2 leaves the buttons
         * unchanged.
         */
        public final void markActivePlan(int fragmentType) {

            //Mark both buttons as active if the selected plan is already active
            int purchasedPlan = AppContext.appPrefs.getSharedPreferences(hostActivity).getInt("active_subscription", 0);

            if (fragmentType == STORE_SUBSCRIPTION_ADVANCED) {
                if (AppFlags.advancedPlanActive &&
                        purchasedPlan >= 1) {
                    ((Button) rootView.findViewById(R.id.button_store_yearly_subscription_purchase))
                            .setText(hostActivity.getString(R.string.subscription_active));
                    ((Button) rootView.findViewById(R.id.button_store_quarterly_subscription_purchase))
                            .setText(hostActivity.getString(R.string.subscription_active));
                }
            } else if (fragmentType == STORE_SUBSCRIPTION_PREMIUM) {
                if (AppFlags.premiumPlanActive &&
                        purchasedPlan >= 3) {
                    ((Button) rootView.findViewById(R.id.button_store_yearly_subscription_purchase))
                            .setText(hostActivity.getString(R.string.subscription_active));
                    ((Button) rootView.findViewById(R.id.button_store_quarterly_subscription_purchase))
                            .setText(hostActivity.getString(R.string.subscription_active));
                }
            } else if (fragmentType == STORE_SUBSCRIPTION_ULTRA) {
                if (AppFlags.ultraPlanActive &&
                        purchasedPlan >= 5) {
                    ((Button) rootView.findViewById(R.id.button_store_yearly_subscription_purchase))
                            .setText(hostActivity.getString(R.string.subscription_active));
                    ((Button) rootView.findViewById(R.id.button_store_quarterly_subscription_purchase))
                            .setText(hostActivity.getString(R.string.subscription_active));
                }
            }

        }

    }

    /**
     * Pro version page: a feature list with a tappable icon-pack line, and two buttons. The first
     * is for the pro subscription and the second for the one-time purchase, unless pro is already
     * owned.
     */
    public static class ProVersionFragment extends Fragment {

        public View rootView;
        public AppCompatActivity hostActivity;

        @Override
        public final View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {

            hostActivity = (AppCompatActivity) getActivity();
            Analytics.logScreen(hostActivity,
                    "Store - Pro Version",
                    "Fragment Store - Pro Version");
            return ThemeHelper.inflateThemed(hostActivity,
                    R.layout.fragment_store_pro_version,
                    i,
                    c,
                    toolbarStyle);
        }

        @Override
        public final void onViewCreated(View rootView, Bundle savedInstanceState) {

            this.rootView = rootView;

            //Center the layout in landscape
            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout linearLayout = rootView.findViewById(R.id.linearlayout_store_main_container);
                int width = getResources().getDisplayMetrics().widthPixels;

                if (AppContext.isTablet10Inches(hostActivity))
                    width = width * 3 / 5;
                else
                    width = width * 2 / 3;

                int sideMargin = (getResources().getDisplayMetrics().widthPixels - width) / 2;

                linearLayout.setPadding(sideMargin, //Left padding
                        linearLayout.getPaddingTop(),
                        sideMargin, //Right padding
                        linearLayout.getPaddingBottom());
            }

            Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
            toolbar.setTitle(hostActivity.getString(R.string.fast_budget_pro));

            new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, toolbarStyle, 0);

            ErrorReporter.prepareView(rootView);

            storeOpened = false;

            // The localized intro uses "-" bullets, which are switched to "•" to match the lines
            // appended after it.
            String text = ComputeUtils.concat4(StringUtils.builderOf(hostActivity.getString(R.string.get_pro_version_text)
                            .replace("-", "•"), "\n• ",
                    hostActivity.getString(R.string.attach_photos_to_transactions), ".\n• ",
                    hostActivity.getString(R.string.automatic_exchange_rates_update)).append(".").toString(),
                    "\n• ", hostActivity.getString(R.string.no_ads), ".");

            final SpannableString proVersionActivation = new SpannableString(
                    StringUtils.join3(text, "\n• ",
                            hostActivity.getString(R.string.all_icon_packs_unlocked)));
            //The last feature line gets its own span
            proVersionActivation.setSpan(new IconPacksLinkSpan(this),
                    text.length() + 3,
                    proVersionActivation.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView proVersionActivationTV = rootView.findViewById(R.id.textview_store_pro_version_features);
            proVersionActivationTV.setText(proVersionActivation);
            // The movement method is needed so that a tap on the span reaches IconPacksLinkSpan.
            proVersionActivationTV.setMovementMethod(LinkMovementMethod.getInstance());

            rootView.findViewById(R.id.textview_store_pro_version_faq)
                    .setOnClickListener(new EarningsTrackingClickListener(this, 0));
            TextView supportTextView = rootView.findViewById(R.id.textview_store_pro_version_sync_not_included_text);
            TextFormatter.setFormattedText(hostActivity.getString(R.string.sync_not_included), "\n(",
                    hostActivity.getString(R.string.data_not_saved_online), ")", supportTextView);

            // Owned pro means no buying. Button 1 shows "subscription active" or the already-owned
            // text with ASCII and ideographic full stops removed, and gets code 1. Button 2 is
            // hidden, and the return skips the product query.
            if (AppFlags.isPro &&
                    AppFlags.proOwned) {
                ((Button) rootView.findViewById(R.id.button_store_pro_purchase_1))
                        .setTextColor(hostActivity.getColor(R.color.black_primary_text));

                ((Button) rootView.findViewById(R.id.button_store_pro_purchase_1))
                        .setText(AppFlags.proFromSubscription ? hostActivity.getString(R.string.subscription_active) :
                                hostActivity.getString(R.string.item_already_owned).replace(".", "").replace("\u3002", ""));
                ((Button) rootView.findViewById(R.id.button_store_pro_purchase_1))
                        .setOnClickListener(new EarningsTrackingClickListener(this, 1));
                rootView.findViewById(R.id.button_store_pro_purchase_2).setVisibility(View.GONE);

                return;
            }

            // Prices are queried only for users who can still buy; ViewUpdateDispatcher code 24
            // receives them.
            StoreActivity.getBillingManager(hostActivity)
                    .queryProducts(new ViewUpdateDispatcher(this, 24));

            // Each button gets its listener only when its product is available. Otherwise it keeps
            // whatever the layout gives it.
            if (StoreActivity.proSubscriptionAvailable) {
                ((Button) rootView.findViewById(R.id.button_store_pro_purchase_1))
                        .setOnClickListener(new EarningsTrackingClickListener(this, 2));
            }
            if(StoreActivity.proPurchaseAvailable) {
                ((Button) rootView.findViewById(R.id.button_store_pro_purchase_2))
                        .setOnClickListener(new EarningsTrackingClickListener(this, 3));
            }
        }

        /**
         * Sends signed-out users to ConfirmationFragment with VARIABLE_2 set to subscribing, which
         * picks the subscription or pro title there. Signed-in users buy the yearly pro
         * subscription, or the one-time product, which is the discounted one while promoDue is
         * set. If the requested kind is not available, a red snackbar with a fixed error code is
         * built instead.
         */
        public final void startPurchase(boolean subscribing) {
            if (AppContext.appPrefs.getFirebaseUser(hostActivity) == null) {
                //A user account is required before purchasing
                Fragment chosenFragment;
                Bundle args;

                chosenFragment = new ConfirmationFragment();
                args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", ConfirmationFragment.TYPE_ACCOUNT_REQUIRED);
                args.putBoolean("com.valrotor.easybudget.VARIABLE_2", subscribing);

                chosenFragment.setArguments(args);
                FragmentManager fm = hostActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.fragment_container_internal, chosenFragment,
                        null); //null means no name
                ft.addToBackStack(null);
                ft.commit();
                return;
            }

            if(subscribing && StoreActivity.proSubscriptionAvailable)
                ((StoreActivity) hostActivity).performAction(1, "fast_budget_subs_pro:P1Y");
            else if(!subscribing && StoreActivity.proPurchaseAvailable)
                ((StoreActivity) hostActivity).performAction(1, promoDue ? "fast_budget_pro_2025_25_off" : "fast_budget_pro_2025");

            else {
                // A duration of 0 is Snackbar.LENGTH_LONG.
                Snackbar confirmation = Snackbar.make(rootView,
                        hostActivity.getString(R.string.error) + ": 14583",
                        0);
                confirmation.setBackgroundTint(hostActivity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(hostActivity, R.color.black, confirmation);
            }
        }

    }
    /**
     * Icon pack list. Each row gets an IconPackClickListener with its own code.
     */
    public static class IconPacksFragment extends Fragment {

        public AppCompatActivity hostActivity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {

            hostActivity = (AppCompatActivity) getActivity();
            Analytics.logScreen(hostActivity,
                    "Store - Icon Packs",
                    "Fragment Store - Icon Packs");
            return ThemeHelper.inflateThemed(hostActivity,
                    R.layout.fragment_store_icon_packs,
                    i,
                    c,
                    toolbarStyle);
        }

        @Override
        public final void onViewCreated(View rootView, Bundle savedInstanceState) {

            this.rootView = rootView;

            //Center the layout in landscape
            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout linearLayout = rootView.findViewById(R.id.linearlayout_store_main_container);
                int width = getResources().getDisplayMetrics().widthPixels;

                if (AppContext.isTablet10Inches(hostActivity))
                    width = width * 3 / 5;
                else
                    width = width * 2 / 3;

                int sideMargin = (getResources().getDisplayMetrics().widthPixels - width) / 2;

                linearLayout.setPadding(sideMargin, //Left padding
                        linearLayout.getPaddingTop(),
                        sideMargin, //Right padding
                        linearLayout.getPaddingBottom());
            }

            Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
            toolbar.setTitle(hostActivity.getString(R.string.icons));

            new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, toolbarStyle, 0);

            // The root is cast to ScrollView and its first child is passed on, so the layout must
            // keep a ScrollView at its top.
            ErrorReporter.prepareView(((ScrollView)rootView).getChildAt(0));

            storeOpened = false;

            // The all-icon-packs row is always hidden on this page.
            rootView.findViewById(R.id.linearlayout_all_icon_packs).setVisibility(View.GONE);

            // The codes do not follow row order: row 01 passes 0, rows 02 to 05 pass 11 to 14, and
            // rows 06 to 15 pass 1 to 10.
            rootView.findViewById(R.id.linearlayout_icon_pack_01)
                    .setOnClickListener(new IconPackClickListener(this,
                            0));
            rootView.findViewById(R.id.linearlayout_icon_pack_02)
                    .setOnClickListener(new IconPackClickListener(this,
                            11));
            rootView.findViewById(R.id.linearlayout_icon_pack_03)
                    .setOnClickListener(new IconPackClickListener(this,
                            12));
            rootView.findViewById(R.id.linearlayout_icon_pack_04)
                    .setOnClickListener(new IconPackClickListener(this,
                            13));
            rootView.findViewById(R.id.linearlayout_icon_pack_05)
                    .setOnClickListener(new IconPackClickListener(this,
                            14));
            rootView.findViewById(R.id.linearlayout_icon_pack_06)
                    .setOnClickListener(new IconPackClickListener(this,
                            1));
            rootView.findViewById(R.id.linearlayout_icon_pack_07)
                    .setOnClickListener(new IconPackClickListener(this,
                            2));
            rootView.findViewById(R.id.linearlayout_icon_pack_08)
                    .setOnClickListener(new IconPackClickListener(this,
                            3));
            rootView.findViewById(R.id.linearlayout_icon_pack_09)
                    .setOnClickListener(new IconPackClickListener(this,
                            4));
            rootView.findViewById(R.id.linearlayout_icon_pack_10)
                    .setOnClickListener(new IconPackClickListener(this,
                            5));
            // Row 11's title is built as the foods string followed by " 2".
            TextView iconPack11TitleTextView = rootView.findViewById(R.id.textview_icon_pack_11_name);
            TextFormatter.setFormattedText(hostActivity.getString(R.string.foods), " 2", iconPack11TitleTextView);
            rootView.findViewById(R.id.linearlayout_icon_pack_11)
                    .setOnClickListener(new IconPackClickListener(this,
                            6));
            rootView.findViewById(R.id.linearlayout_icon_pack_12)
                    .setOnClickListener(new IconPackClickListener(this,
                            7));
            rootView.findViewById(R.id.linearlayout_icon_pack_13)
                    .setOnClickListener(new IconPackClickListener(this,
                            8));
            rootView.findViewById(R.id.linearlayout_icon_pack_14)
                    .setOnClickListener(new IconPackClickListener(this,
                            9));
            rootView.findViewById(R.id.linearlayout_icon_pack_15)
                    .setOnClickListener(new IconPackClickListener(this,
                            10));

        }

        /**
         * Opens IconPackPreviewFragment for iconPack and packName, stacked on the internal
         * container under the back-stack name keep_back_btn. A call within 500 ms of the last
         * guarded click is ignored, and that includes one from showFaqDialog.
         */
        public final void showIconPack(int iconPack, String packName) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 500) //Avoid double click issues
                return;
            lastClickTime = SystemClock.elapsedRealtime();

            Fragment fragment = new IconPackPreviewFragment();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_1", iconPack);
            args.putString("com.valrotor.easybudget.VARIABLE_2", packName);
            fragment.setArguments(args);
            FragmentManager fm = hostActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container_internal, fragment, null); //No name

            ft.addToBackStack("keep_back_btn");
            ft.commit();
        }
    }

    /**
     * Shows one pack's title and preview image for codes 1 to 15. Any other code pops the back
     * stack.
     */
    public static class IconPackPreviewFragment extends Fragment {

        public int iconPack;
        public AppCompatActivity hostActivity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {

            hostActivity = (AppCompatActivity) getActivity();
            iconPack = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            // A code of 0 or less pops this entry at once, yet the layout is still inflated and
            // returned. onViewCreated's default case also reaches popBackStack for such a code.
            if(iconPack <= 0)
                hostActivity.getSupportFragmentManager().popBackStack();
            return ThemeHelper.inflateThemed(hostActivity,
                    R.layout.fragment_store_icon_packs_show_icons,
                    i,
                    c,
                    toolbarStyle);
        }

        @Override
        public final void onViewCreated(View rootView, Bundle savedInstanceState) {

            this.rootView = rootView;

            storeOpened = false;

            // On tablets the card is sized to half the screen width in landscape and two thirds in
            // portrait. Example: 1600 px wide in landscape gives 800 px, and 1200 px in portrait
            // also gives 800 px. Phones keep the layout's width.
            if(AppContext.isTablet(hostActivity)) { //If true, adjust design

                CardView cardView = rootView.findViewById(R.id.cardview_icon_pack_show_icons);
                LinearLayout.LayoutParams cardViewLayoutParams =
                        (LinearLayout.LayoutParams) cardView.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;

                if (hostActivity.getResources()
                        .getConfiguration()
                        .orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    cardViewLayoutParams.width =  width / 2;
                } else {
                    if (AppContext.isTablet(hostActivity))
                        cardViewLayoutParams.width = width * 2 / 3;
                }
            }

            // One ViewUpdateDispatcher with code 23 is shared by whichever IconPackManager the
            // switch creates.
            ViewUpdateDispatcher iconPackPreviewCallback = new ViewUpdateDispatcher(this, 23);
            ImageView iconPackPreviewImageView = rootView.findViewById(R.id.imageview_icon_pack_preview);
            // Each case sets the title and asks IconPackManager for the image, giving a key and an
            // asset path. Case 11's title is the foods string followed by " 2".
            switch (iconPack) {
                case 1:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.foods));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "01_food_icon_pack", "icon_packs/01_Foods_Pack/01_food_icon_pack.png");
                    break;
                case 2:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.sports));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "02_sport_icon_pack", "icon_packs/02_Sports_Pack/02_sport_icon_pack.png");
                    break;
                case 3:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.office));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "03_office_icon_pack", "icon_packs/03_Office_Pack/03_office_icon_pack.png");
                    break;
                case 4:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.entertainment));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "04_entertainment_icon_pack", "icon_packs/04_Entertainment_Pack/04_entertainment_icon_pack.png");
                    break;
                case 5:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.style));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "05_style_icon_pack", "icon_packs/05_Style_Pack/05_style_icon_pack.png");
                    break;
                case 6:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.summer));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "06_summer_icon_pack", "icon_packs/06_Summer_Pack/06_summer_icon_pack.png");
                    break;
                case 7:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.travel));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "07_travel_icon_pack", "icon_packs/07_Travel_Pack/07_travel_icon_pack.png");
                    break;
                case 8:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.technology));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "08_technology_icon_pack", "icon_packs/08_Technology_Pack/08_technology_icon_pack.png");
                    break;
                case 9:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.babies));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "09_baby_icon_pack", "icon_packs/09_Baby_Pack/09_baby_icon_pack.png");
                    break;
                case 10:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.winter));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "10_winter_icon_pack", "icon_packs/10_Winter_Pack/10_winter_icon_pack.png");
                    break;
                case 11:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.foods) + " 2");
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "11_foods_2_icon_pack", "icon_packs/11_Foods_2_Pack/11_foods_2_icon_pack.png");
                    break;
                case 12:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.transports));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "12_transportation_icon_pack", "icon_packs/12_Transportation_Pack/12_transportation_icon_pack.png");
                    break;
                case 13:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.tools));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "13_tools_icon_pack", "icon_packs/13_Tools_Pack/13_tools_icon_pack.png");
                    break;
                case 14:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.kitchen));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "14_kitchen_icon_pack", "icon_packs/14_Kitchen_Pack/14_kitchen_icon_pack.png");
                    break;
                case 15:
                    ((TextView) rootView.findViewById(R.id.textview_icon_pack_show_icons_title))
                            .setText(hostActivity.getString(R.string.pets));
                    new IconPackManager(hostActivity, iconPackPreviewCallback)
                            .loadImage(iconPackPreviewImageView,
                                    "15_pets_icon_pack", "icon_packs/15_Pets_Pack/15_pets_icon_pack.png");
                    break;
                default:
                    // Unknown codes leave the page and return before the button is wired.
                    hostActivity.getSupportFragmentManager().popBackStack();
                    return;
            }

            Button makePurchaseButton = rootView.findViewById(R.id.button_store_icon_pack_launch_purchase_flow);
            // The purchase button is relabelled Back and given DispatchClickListener code 0.
            makePurchaseButton.setText(hostActivity.getString(R.string.back));
            makePurchaseButton
                    .setOnClickListener(new DispatchClickListener(this, 0));
        }
    }

    /**
     * Returns the cached products to callback, with 0 as first argument, while productCache is set
     * and at most two minutes (120,000 ms) old. Otherwise it stores a MultiTask2 wrapping callback
     * and context as the billing manager's productsListener, and queues DispatchRunnable code 2
     * for when billing is ready. Assigning the field overwrites any listener an earlier call
     * stored.
     */
    public static void loadProducts(Context context, ProductsListener callback) {
        //Reuse the cached products for two minutes
        if(productCache != null &&
                productCacheTime > System.currentTimeMillis() - 2 * 60 * 1000) {
            callback.onProductsLoaded(0, productCache);
            return;
        }

        ResultMapper storeActivityBillingManager = StoreActivity.getBillingManager(context);
        storeActivityBillingManager.productsListener = new MultiTask2(1, callback, context);
        storeActivityBillingManager.runWhenReady(new DispatchRunnable(storeActivityBillingManager, 2));
    }

    /**
     * Full-page confirmation for three cases chosen by mode: account required (sign up or sign
     * in), free trial, and item already owned. Mode 0, or any other value, leaves the layout's
     * default text and the buttons unwired.
     */
    public static class ConfirmationFragment extends Fragment {

        private static final int TYPE_ACCOUNT_REQUIRED = 1;
        private static final int TYPE_FREE_TRIAL = 2;
        private static final int TYPE_ITEM_ALREADY_OWNED = 10;

        public AppCompatActivity hostActivity;
        public View rootView;
        public int mode = 0;
        public boolean isSubscription = true;

        @Override
        public final View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {

            hostActivity = (AppCompatActivity) getActivity();
            if (getArguments() != null) {
                mode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
                // VARIABLE_2 holds a boolean for account-required and an int, the trial days, for
                // free trial. Reading an int with getBoolean returns the default, true.
                isSubscription = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_2", true);
            }
            // Inflated with style 6 directly rather than the shared toolbarStyle.
            return ThemeHelper.inflateThemed(hostActivity,
                    R.layout.fragment_confirmation,
                    i,
                    c,
                    6);
        }

        @Override
        public final void onViewCreated(View rootView, Bundle savedInstanceState) {

            this.rootView = rootView;

            ErrorReporter.prepareView(rootView);

            Button positiveButton = rootView.findViewById(R.id.button_confirmation_positive_button);
            Button negativeButton = rootView.findViewById(R.id.button_confirmation_negative_button);

            if (mode != TYPE_ACCOUNT_REQUIRED) {

                if(mode == TYPE_FREE_TRIAL) {
                    //Confirmation message for the user when starting a free trial
                    ((TextView) rootView.findViewById(R.id.textview_confirmation_title))
                            .setText(hostActivity.getString(R.string.free_trial));
                    TextView descriptionTextView = rootView.findViewById(R.id.textview_confirmation_description);
                    // The trial length defaults to 14 days when no int is given, and fills the
                    // free_trial_text placeholder.
                    int trialDays = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 14);
                    String description = hostActivity.getString(R.string.free_trial_text, trialDays);
                    TextFormatter.setFormattedText(description, "\n\n",
                            hostActivity.getString(R.string.no_card_required), descriptionTextView);

                    ImageView confirmationImageView = rootView.findViewById(R.id.imageview_confirmation_image);
                    // 112 dp converted to pixels, for example 336 px at a density of 3.0.
                    int size = AppUtils.dpToPx(112, hostActivity.getResources().getDisplayMetrics());
                    confirmationImageView.setVisibility(View.VISIBLE);
                    confirmationImageView.getLayoutParams().height = size;
                    confirmationImageView.getLayoutParams().width = size;
                    confirmationImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Drawable drawable = hostActivity.getDrawable(R.drawable.subscription_premium_icon_big);
                    confirmationImageView.setImageDrawable(drawable);

                    negativeButton.setText(hostActivity.getString(R.string.back));
                    // AccountMenuClickListener codes follow their buttons: 2 back and 3 try here,
                    // 4 OK and 5 user in the owned case, 0 sign up and 1 sign in for the account
                    // case.
                    negativeButton.setOnClickListener(new AccountMenuClickListener(this, 2));

                    positiveButton.setText(hostActivity.getString(R.string.try_it));
                    positiveButton.setOnClickListener(new AccountMenuClickListener(this, 3));

                } else if(mode == TYPE_ITEM_ALREADY_OWNED) {

                    ((TextView) rootView.findViewById(R.id.textview_confirmation_title))
                            .setVisibility(View.GONE);

                    TextView descriptionTextView = rootView.findViewById(R.id.textview_confirmation_description);
                    String description = hostActivity.getString(R.string.item_already_owned);
                    TextFormatter.setFormattedText(description, "\n ", descriptionTextView);

                    ImageView confirmationImageView = rootView.findViewById(R.id.imageview_confirmation_image);
                    int size = AppUtils.dpToPx(112, hostActivity.getResources().getDisplayMetrics());
                    confirmationImageView.setVisibility(View.VISIBLE);
                    confirmationImageView.getLayoutParams().height = size;
                    confirmationImageView.getLayoutParams().width = size;
                    confirmationImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Drawable drawable = hostActivity.getDrawable(R.drawable.app_icon_400x400);
                    confirmationImageView.setImageDrawable(drawable);

                    negativeButton.setText(hostActivity.getString(R.string.ok));
                    negativeButton.setOnClickListener(new AccountMenuClickListener(this, 4));

                    positiveButton.setText(hostActivity.getString(R.string.user));
                    positiveButton.setOnClickListener(new AccountMenuClickListener(this, 5));
                }

                return;
            }

            // Read again from the arguments here. getArguments() must be non-null, which holds
            // when SubscriptionFragment.purchase or ProVersionFragment.startPurchase created this
            // fragment.
            boolean asSubscription = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_2", true);
            negativeButton.setText(hostActivity.getString(R.string.sign_up));
            positiveButton.setText(hostActivity.getString(R.string.sign_in));

            ((TextView) rootView.findViewById(R.id.textview_confirmation_description))
                    .setText(hostActivity.getString(R.string.user_account_required));
            ((TextView) rootView.findViewById(R.id.textview_confirmation_title))
                    .setText(hostActivity.getString(asSubscription ? R.string.subscription :
                            R.string.fast_budget_pro));

            // Both buttons shrink to 16 sp on non-tablets when the sign-up label has 12 or more
            // characters; only sign_up's length is measured. Example: a 14-character sign-up label
            // shrinks both buttons.
            int maxTextLength = hostActivity.getString(R.string.sign_up).length();
            negativeButton.setLines(1);
            if(maxTextLength >= 12 && !AppContext.isTablet(hostActivity)) //If false, adjust design
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            negativeButton.setOnClickListener(new AccountMenuClickListener(this, 0));
            positiveButton.setLines(1);
            if(maxTextLength >= 12 && !AppContext.isTablet(hostActivity)) //If false, adjust design
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            positiveButton.setOnClickListener(new AccountMenuClickListener(this, 1));
        }

    }

    /**
     * Full-page message after a purchase. messageType, read from VARIABLE_1, chooses the text and
     * image, and leaving the page triggers a follow-up in onDestroyView.
     */
    public static class MessageFragment extends Fragment {

        //Message types
        private static final int MAIN_TYPE_ERROR = 0;
        private static final int TYPE_THANKS_FOR_PRO_VERSION_PURCHASE = 1;
        private static final int TYPE_THANKS_FOR_PURCHASE = 2;
        private static final int TYPE_THANKS_FOR_ICON_PACK_PURCHASE = 3;
        private static final int TYPE_THANKS_FOR_FREE_ICON_PACK = 4;
        private static final int TYPE_THANKS_FOR_ADVANCED_PLAN_PURCHASE = 5;
        private static final int TYPE_THANKS_FOR_PREMIUM_PLAN_PURCHASE = 6;
        private static final int TYPE_THANKS_FOR_ULTRA_PLAN_PURCHASE = 7;

        private static final int TYPE_ITEM_ALREADY_OWNED = 10;

        private static final int TYPE_WAITING_PURCHASE = 90;

        private static final int TYPE_AUTHENTICITY_VERIFICATION_FAILED = 100;

        public int messageType;
        public AppCompatActivity hostActivity;

        @Override
        public final View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {

            hostActivity = (AppCompatActivity) getActivity();
            // Missing arguments or a missing key give MAIN_TYPE_ERROR, the generic error text.
            messageType = getArguments() != null ? getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", MAIN_TYPE_ERROR) :
                    MAIN_TYPE_ERROR;

            return ThemeHelper.inflateThemed(hostActivity,
                    R.layout.fragment_message,
                    i,
                    c,
                    toolbarStyle);
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();

            // Pro-version thanks calls performAction(10, false), and any plan thanks calls
            // performAction(10, true). The other thanks types pop the back stack, and the waiting
            // type pops it and then finishes the activity. Error, already-owned and
            // verification-failed types do nothing here.
            if(messageType == TYPE_THANKS_FOR_PRO_VERSION_PURCHASE)
                ((StoreActivity)hostActivity).performAction(10, Boolean.FALSE);
            else if(messageType == TYPE_THANKS_FOR_ADVANCED_PLAN_PURCHASE ||
                    messageType == TYPE_THANKS_FOR_PREMIUM_PLAN_PURCHASE ||
                    messageType == TYPE_THANKS_FOR_ULTRA_PLAN_PURCHASE)
                ((StoreActivity)hostActivity).performAction(10, Boolean.TRUE);
            else if((messageType == TYPE_THANKS_FOR_PURCHASE)
            || (messageType == TYPE_THANKS_FOR_ICON_PACK_PURCHASE)
            || (messageType == TYPE_THANKS_FOR_FREE_ICON_PACK)) {
                //Close the message
                if (!hostActivity.getSupportFragmentManager().isStateSaved()) {
                    // popBackStack after the state has been saved throws IllegalStateException, so
                    // both pops are skipped then. For the waiting type, finish is skipped too.
                    hostActivity.getSupportFragmentManager().popBackStack();
                }
            } else if(messageType == TYPE_WAITING_PURCHASE) {
                if (!hostActivity.getSupportFragmentManager().isStateSaved()) {
                    hostActivity.getSupportFragmentManager().popBackStack();
                    hostActivity.finish();
                }
            }

        }

        @Override
        public final void onViewCreated(View rootView, Bundle savedInstanceState) {

            Toolbar toolbar = hostActivity.findViewById(R.id.toolbar);
            // Tint -1, the same value SubscriptionFragment.purchase uses.
            new ThemeHelper(hostActivity, 1).styleToolbar(toolbar, toolbarStyle, -1);

            ErrorReporter.prepareView(rootView);

            Button okButton = rootView.findViewById(R.id.button_message_ok);
            // ClickDispatcher3 code 29 handles OK.
            okButton.setOnClickListener(new ClickDispatcher3(this, 29));

            TextView messageTextView = rootView.findViewById(R.id.textview_message_text);

            ImageView messageImageView = rootView.findViewById(R.id.imageview_message_image);
            switch (messageType) {
                case TYPE_ITEM_ALREADY_OWNED:
                    messageImageView.setVisibility(View.VISIBLE);
                    messageImageView.setImageDrawable(hostActivity.getDrawable(R.drawable.subscription_premium_icon_big));
                    messageTextView.setText(StringUtils.builderOf(hostActivity.getString(R.string.set_up_sync), "\n",
                            hostActivity.getString(R.string.website_only_after_sync), "\n",
                            hostActivity.getString(R.string.link_in_tools_page)).append("\n\n")
                            .append(hostActivity.getString(R.string.contact_the_support_problem)).toString());
                    break;

                case TYPE_WAITING_PURCHASE:
                    messageTextView.setText(StringUtils.join5(hostActivity.getString(R.string.order_is_being_processed), ".\n",
                            hostActivity.getString(R.string.check_again_later), ".\n\n",
                            hostActivity.getString(R.string.contact_the_support_problem)));
                    break;

                case TYPE_AUTHENTICITY_VERIFICATION_FAILED:
                    TextFormatter.setFormattedText(hostActivity.getString(R.string.authenticity_verification_failed), "\n",
                            hostActivity.getString(R.string.contact_the_support_problem), messageTextView);
                    break;

                case TYPE_THANKS_FOR_PRO_VERSION_PURCHASE:
                    TextFormatter.setFormattedText(hostActivity.getString(R.string.thanks_for_purchase), "\n\n",
                            hostActivity.getString(R.string.app_closure), messageTextView);

                    messageImageView.setVisibility(View.VISIBLE);
                    // A 112 dp square, filled by the app icon through FIT_XY.
                    messageImageView.getLayoutParams().height = AppUtils.dpToPx(112, hostActivity.getResources().getDisplayMetrics());
                    messageImageView.getLayoutParams().width = AppUtils.dpToPx(112, hostActivity.getResources().getDisplayMetrics());
                    messageImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    messageImageView.setImageDrawable(hostActivity.getDrawable(R.drawable.app_icon_400x400));
                    break;

                case TYPE_THANKS_FOR_PURCHASE:
                    messageTextView.setText(hostActivity.getString(R.string.thanks_for_your_purchase));
                    messageImageView.setVisibility(View.VISIBLE);
                    messageImageView.setImageDrawable(hostActivity.getDrawable(R.drawable.ic_store_icons));
                    break;

                case TYPE_THANKS_FOR_ICON_PACK_PURCHASE:
                    messageTextView.setText(hostActivity.getString(R.string.thanks_for_purchase_icon_pack));
                    messageImageView.setVisibility(View.VISIBLE);
                    messageImageView.setImageDrawable(hostActivity.getDrawable(R.drawable.ic_store_icons));
                    break;

                case TYPE_THANKS_FOR_FREE_ICON_PACK:
                    TextFormatter.setFormattedText(hostActivity.getString(R.string.thanks_for_purchase_icon_pack), "\n(",
                            hostActivity.getString(R.string.free), ")",
                            messageTextView);
                    messageImageView.setVisibility(View.VISIBLE);
                    messageImageView.setImageDrawable(hostActivity.getDrawable(R.drawable.ic_store_icons));
                    break;

                case TYPE_THANKS_FOR_ADVANCED_PLAN_PURCHASE:
                    messageImageView.setVisibility(View.VISIBLE);
                    messageImageView.setImageDrawable(hostActivity.getDrawable(R.drawable.subscription_advanced_icon));
                    messageTextView.setText(StringUtils.builderOf(hostActivity.getString(R.string.thanks_for_subscribe), "\n\n",
                            hostActivity.getString(R.string.set_up_sync), "\n\n",
                            hostActivity.getString(R.string.contact_the_support_problem)).append("\n\n")
                            .append(hostActivity.getString(R.string.app_closure)).toString());
                    break;

                case TYPE_THANKS_FOR_PREMIUM_PLAN_PURCHASE:
                case TYPE_THANKS_FOR_ULTRA_PLAN_PURCHASE: {
                    messageImageView.setVisibility(View.VISIBLE);
                    // Premium and ultra share this text; only the image differs, and it is chosen
                    // by the message type.
                    messageImageView.setImageDrawable(hostActivity.getDrawable(messageType != TYPE_THANKS_FOR_PREMIUM_PLAN_PURCHASE ?
                            R.drawable.subscription_ultra_icon_big :
                            R.drawable.subscription_premium_icon_big));

                    StringBuilder message = StringUtils.builderOf(hostActivity.getString(R.string.thanks_for_subscribe), "\n\n",
                            hostActivity.getString(R.string.set_up_sync), "\n",
                            hostActivity.getString(R.string.website_only_after_sync));
                    message.append("\n").append(hostActivity.getString(R.string.link_in_tools_page)).append("\n\n")
                            .append(hostActivity.getString(R.string.contact_the_support_problem));
                    messageTextView.setText(message.append("\n\n").append(hostActivity.getString(R.string.app_closure)).toString());
                    break;
                }

                // Covers MAIN_TYPE_ERROR and any type not listed above.
                default: //MAIN_TYPE_ERROR
                    TextFormatter.setFormattedText(hostActivity.getString(R.string.error), ". ",
                            hostActivity.getString(R.string.contact_the_support_problem), messageTextView);
                    break;
            }

        }
    }
}
