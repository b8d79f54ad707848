package unnamed;

import com.dropbox.core.v2.files.DeletedMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.google.android.material.snackbar.Snackbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.http.UrlResponseInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Trace;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

// Shared callback; the behaviour of each method is chosen by kind.
public final class MultiCallback implements ProgressCallback, StringMapCallback, IntCallback, ItemViewBinder, DataLoadCallback, com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi.ConnectionCallback, com.android.volley.Response.ErrorListener {

    /**
     * The kind chosen at construction picks which branch every switching method runs. Owner and
     * arg are cast to whatever that branch expects, so pairing a kind with the wrong objects fails
     * with a ClassCastException only when the callback fires.
     */
    public final int kind;
    public final Object owner;
    public final Object arg;

    public MultiCallback(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    /* Left out: Firebase Remote Config cache/fetch, Firebase component registrar and Cronet internals (libraries not served; the app uses the Remote Config stand-in); no app path reaches them.
    @Override
    public Task then(Object result) {
        n50 cacheClient = (n50) this.owner;
        p50 container = (p50) this.arg;
        synchronized (cacheClient) {
            cacheClient.c = Tasks.forResult(container);
        }
        return Tasks.forResult(container);
    }
    */

    @Override
    public void bindItem(int position, View view, Object item) {
        Context context = (Context) this.owner;
        CurrencyBalance balance = (CurrencyBalance) item;
        ((TextView) view.findViewById(R.id.textview_item_balance_by_currency_name)).setText(balance.name);
        ((TextView) view.findViewById(R.id.textview_item_balance_by_currency_balance)).setText(
                CurrencyFormatter.formatForCurrency(context, balance.currencyCode, balance.amount));
        ((TextView) view.findViewById(R.id.textview_item_balance_by_currency_percentage)).setText(((NumberFormat) this.arg).format(balance.percentage));
        LinearProgressIndicator progress = (LinearProgressIndicator) view.findViewById(R.id.progressbar_item_balance_by_currency_percentage);
        progress.setIndicatorColor(new int[]{context.getColor(balance.colorRes)});
        // The animation helper may return null, so the animator is started only when one is
        // returned.
        ObjectAnimator animator = SyncHelpers.animateProgress(progress, balance.totalBalance, balance.baseAmount);
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    public void accept(Map result, String baseCurrency) {
        switch (this.kind) {
            case 10: {
                ExchangeRateRepository repo = (ExchangeRateRepository) this.owner;
                StringMapCallback stringMapCallback = (StringMapCallback) this.arg;
                // When no rates arrived, a non-null callback first gets the cached rates and
                // cached version so it has something to show. The full refresh still runs in every
                // case, with the same callback.
                if ((result == null || result.isEmpty()) && stringMapCallback != null) {
                    stringMapCallback.accept(ExchangeRateRepository.rateCache, AppUtils2.cachedVersion);
                }
                repo.refreshAllRates(stringMapCallback);
                return;
            }
            case 13: {
                com.valrotor.easybudget.AccountsFragment.AccountNewFragment fragment =
                        (com.valrotor.easybudget.AccountsFragment.AccountNewFragment) this.owner;
                String accountCurrency = (String) this.arg;
                if (!TextUtils.isEmpty(baseCurrency) && result != null) {
                    // Rates are keyed by the two currency codes joined together.
                    boolean containsKey = result.containsKey(baseCurrency + accountCurrency);
                    View view = fragment.rootView;
                    // Kind 13 clears the field when the pair is absent, so a stale rate from an
                    // earlier currency choice is not left behind.
                    if (containsKey) {
                        ((CurrencyFormattedEditText) view.findViewById(R.id.customedittext_account_new_currency_exchange_rate))
                                .setValue((Double) result.get(baseCurrency + accountCurrency));
                    } else {
                        ((CurrencyFormattedEditText) view.findViewById(R.id.customedittext_account_new_currency_exchange_rate))
                                .clearValue();
                    }
                }
                return;
            }
            default: {
                com.valrotor.easybudget.ExchangeRateSwitchListener helper = (com.valrotor.easybudget.ExchangeRateSwitchListener) this.owner;
                String accountCurrency = (String) this.arg;
                // For base "EUR" and account currency "USD" the lookup key is "EURUSD". Unlike
                // kind 13, a missing pair leaves the field as it is.
                if (!TextUtils.isEmpty(baseCurrency) && result != null && result.containsKey(baseCurrency + accountCurrency)) {
                    ((CurrencyFormattedEditText) helper.accountNewFragment.rootView.findViewById(R.id.customedittext_account_new_currency_exchange_rate))
                            .setValue((Double) result.get(baseCurrency + accountCurrency));
                }
                return;
            }
        }
    }

    @Override
    public void onChecked(boolean found) {
        switch (this.kind) {
            case 17: {
                com.valrotor.easybudget.AccountsFragment.AccountTransferFragment fragment =
                        (com.valrotor.easybudget.AccountsFragment.AccountTransferFragment) this.owner;
                String photoPath = (String) this.arg;
                FrameLayout container = (FrameLayout) fragment.rootView.findViewById(R.id.framelayout_account_transfer_photo_container);
                if (found && container != null && container.isAttachedToWindow()) {
                    fragment.photoName = photoPath;
                    container.setVisibility(View.VISIBLE);
                    fragment.rootView.findViewById(R.id.linearlayout_account_transfer_attachment_buttons).setVisibility(View.GONE);
                } else {
                    fragment.photoName = null;
                    container.setVisibility(View.GONE);
                    fragment.rootView.findViewById(R.id.linearlayout_account_transfer_attachment_buttons).setVisibility(View.VISIBLE);
                    TextView notFound = (TextView) fragment.rootView.findViewById(R.id.textview_account_transfer_attachment_not_found);
                    notFound.setVisibility(View.VISIBLE);
                    notFound.setText(fragment.activity.getString(R.string.photo_not_found));
                }
                return;
            }
            default: {
                com.valrotor.easybudget.AddTransactionFragment fragment = (com.valrotor.easybudget.AddTransactionFragment) this.owner;
                String photoPath = (String) this.arg;
                FrameLayout container = (FrameLayout) fragment.rootView.findViewById(R.id.framelayout_addtransaction_photo_container);
                if (found && container != null && container.isAttachedToWindow()) {
                    fragment.transaction.photo = photoPath;
                    container.setVisibility(View.VISIBLE);
                    fragment.rootView.findViewById(R.id.linearlayout_addtransaction_attachment_buttons).setVisibility(View.GONE);
                } else {
                    fragment.transaction.photo = null;
                    container.setVisibility(View.GONE);
                    fragment.rootView.findViewById(R.id.linearlayout_addtransaction_attachment_buttons).setVisibility(View.VISIBLE);
                    TextView notFound = (TextView) fragment.rootView.findViewById(R.id.textview_addtransaction_attachment_not_found);
                    notFound.setVisibility(View.VISIBLE);
                    notFound.setText(fragment.activity.getString(R.string.photo_not_found));
                }
                return;
            }
        }
    }

    @Override
    public void onValue(int value) {
        switch (this.kind) {
            /* Left out: nothing creates kinds 15 and 20 (19 comes only from 20); needs ItemRecord, ConsentDialog, PolicyVersionListener and ConsentConfirmClickListener (open work)
            case 15:
                ((com.valrotor.easybudget.AccountsFragment.AccountOptionsFragment) this.owner).onOptionChosen(value, ((ItemRecord) this.arg).id);
                return;
            case 19: {
                ConsentDialog dialog = (ConsentDialog) this.owner;
                CheckBox box = (CheckBox) this.arg;
                // The confirmation checkbox is shown only for a positive value. Zero or negative
                // values leave it as it was, which is hidden after kind 20 runs.
                if (value > 0) {
                    box.setText(dialog.activity.getString(R.string.privacy_and_terms_confirmation));
                    box.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 20: {
                ConsentDialog dialog = (ConsentDialog) this.owner;
                String consentType = (String) this.arg;
                // A LinkedHashMap keeps insertion order. That order becomes the spinner order, and
                // the preselect loop relies on map position matching spinner position.
                LinkedHashMap<String, String> countries = new LinkedHashMap<>();
                // A value of 1 yields a single "-" entry with an empty code. A negative value
                // yields the full country list. Any other value leaves the map empty.
                if (value == 1) {
                    countries.put("-", "");
                }
                if (value < 0) {
                    countries.put("\u00d6sterreich", "AT");
                    countries.put("Belgi\u00eb/Belgique", "BE");
                    countries.put("Bulgariya", "BG");
                    countries.put("Kypros", "CY");
                    countries.put("\u010cesko", "CZ");
                    countries.put("Deutschland", "DE");
                    countries.put("Danmark", "DK");
                    countries.put("Eesti", "EE");
                    countries.put("Espa\u00f1a", "ES");
                    countries.put("Suomi", "FI");
                    countries.put("France", "FR");
                    countries.put("Hellas", "GR");
                    countries.put("Hrvatska", "HR");
                    countries.put("Magyarorsz\u00e1g", "HU");
                    countries.put("Ireland", "IE");
                    countries.put("\u00cdsland", "IS");
                    countries.put("Italia", "IT");
                    countries.put("Lietuva", "LI");
                    countries.put("L\u00ebtzebuerg", "LU");
                    countries.put("Latvija", "LV");
                    countries.put("Malta", "MT");
                    countries.put("Nederland", "NL");
                    countries.put("Norge", "NO");
                    countries.put("Polska", "PL");
                    countries.put("Portugal", "PT");
                    countries.put("Rom\u00e2nia", "RO");
                    countries.put("Sverige", "SE");
                    countries.put("Slovenija", "SI");
                    countries.put("Slovensko", "SK");
                    countries.put("United Kingdom", "GB");
                }
                if (value < 0) {
                    countries.put("United States", "US");
                    countries.put("Canada", "CA");
                    countries.put("Switzerland", "CH");
                    countries.put("Brasil", "BR");
                    countries.put("Argentina", "AR");
                    countries.put("M\u00e9xico", "MX");
                    countries.put("Chile", "CL");
                    countries.put("Per\u00fa", "PE");
                    countries.put("Indonesia", "ID");
                    countries.put("Malaysia", "MY");
                    countries.put("Singapore", "SG");
                    countries.put("Hong Kong", "HK");
                    countries.put("\u0420\u043e\u0441\u0441\u0438\u044f", "RU");
                    countries.put("\u0423\u043a\u0440\u0430\u0457\u043d\u0430", "UA");
                    countries.put("\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28\u0e44\u0e17\u0e22", "TH");
                    countries.put("Vi\u1ec7t Nam", "VI");
                    countries.put("\u05d9\u05e9\u05e8\u05d0\u05dc", "IL");
                    countries.put("T\u00fcrkiye", "TR");
                    countries.put("South Africa", "ZA");
                    countries.put("\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629",
                            "AE");
                    countries.put("\u0645\u0635\u0631", "EG");
                    countries.put("\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629",
                            "SA");
                    // The last entry's label is a localized string, so its key changes with the
                    // device language. A label equal to a country name above would replace that
                    // entry.
                    countries.put(dialog.activity.getString(R.string.other), "XO");
                }
                Spinner spinner = (Spinner) dialog.rootView.findViewById(R.id.spinner_confirmation_bs);
                // The spinner and its label are shown only for negative values. For other values
                // the spinner is still handed to the confirm listener.
                if (value < 0) {
                    dialog.rootView.findViewById(R.id.linearlayout_confirmation_bs_spinner_container).setVisibility(View.VISIBLE);
                    ((TextView) dialog.rootView.findViewById(R.id.textview_confirmation_bs_spinner_text))
                            .setText(dialog.activity.getString(R.string.country) + ":");
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(dialog.activity, android.R.layout.simple_spinner_item,
                            countries.keySet().toArray(new String[0]));
                    adapter.setDropDownViewResource(R.layout.item_spinner_textview);
                    spinner.setAdapter(adapter);
                    // Preselect the device's country when it is in the list.
                    String countryCode = AppUtils.getCountryCode(dialog.activity);
                    // The index counts entries in insertion order. If no code matches the device's
                    // country, setSelection is never called and the spinner keeps its default
                    // position.
                    int index = 0;
                    for (Map.Entry<String, String> entry : countries.entrySet()) {
                        if (entry.getValue().equals(countryCode)) {
                            spinner.setSelection(index);
                            break;
                        }
                        index++;
                    }
                }
                CheckBox box = (CheckBox) dialog.rootView.findViewById(R.id.checkbox_confirmation_message);
                // The checkbox starts hidden. It is revealed only through the kind 19 callback
                // below, once the policy version listener reports a positive value.
                box.setVisibility(View.GONE);
                androidx.fragment.app.FragmentActivity activity = dialog.activity;
                MultiCallback versionCallback = new MultiCallback(19, dialog, box);
                com.google.firebase.database.DatabaseReference database = AppContext.appPrefs.getFirebaseDatabase(activity).getReference();
                database.child("policyVersion/ppTos").addListenerForSingleValueEvent(new PolicyVersionListener(versionCallback, database, consentType));
                dialog.rootView.findViewById(R.id.button_confirmation_positive_button)
                        .setOnClickListener(new ConsentConfirmClickListener(dialog, box, consentType, value, countries, spinner));
                return;
            }
            */
            default: {
                DeleteDataHelper.DeleteDataFragment page = (DeleteDataHelper.DeleteDataFragment) this.owner;
                View view = (View) this.arg;
                // The detail page opens only while the view is still attached. It gets type 3,
                // with the value passed as VARIABLE_4.
                if (view != null && view.isAttachedToWindow()) {
                    androidx.fragment.app.Fragment fragment = new DeleteDataHelper.DeleteDataConfirmationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.valrotor.easybudget.EXTRA_TYPE", 3);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_4", value);
                    fragment.setArguments(bundle);
                    MainActivity.showFragment(page.activity, 5, fragment, null, true, "keep_back_btn", false);
                }
                return;
            }
        }
    }

    /* Left out: Firebase Remote Config cache/fetch, Firebase component registrar and Cronet internals (libraries not served; the app uses the Remote Config stand-in); no app path reaches them.
    @Override
    public void handle(zw2 provider) {
        ExecutorService executor = (ExecutorService) this.owner;
        s23 target = (s23) this.arg;
        ((bx1) provider.get()).a(new x9(executor, target));
    }
    */

    /** Kind 12: the bank connection of the account details (BankSyncApi.refreshConnection). */
    @Override
    public void onConnection(ConnectionData connectionData) {
        onLoaded(connectionData);
    }

    public void onLoaded(Object result) {
        com.valrotor.easybudget.AccountsFragment.AccountDetailsFragment status = (com.valrotor.easybudget.AccountsFragment.AccountDetailsFragment) this.owner;
        TextView textView = (TextView) this.arg;
        if (!textView.isAttachedToWindow()) {
            return;
        }
        ConnectionData data = (ConnectionData) result;
        Context context = status.activity;
        if (data == null) {
            TextFormatter.setFormattedText(context.getString(R.string.error), ": ", status.activity.getString(R.string.auto_bank_sync), textView);
            return;
        }
        String text = StringUtils.concat(context.getString(R.string.auto_bank_sync), ":\n", data.getProviderName());
        // An active connection updated within 7 days shows the last sync time
        // only if the last attempt succeeded. In every other case the last sync time appears when
        // it differs from the creation time, and an error/reconnect line is always added.
        if ("active".equals(data.getStatus()) && data.getUpdatedAtMs() >= System.currentTimeMillis() - 604800000L) {
            if (TextUtils.isEmpty(data.getLastAttempt().errorCode)) {
                text = StringUtils.join5(text, "\n", status.activity.getString(R.string.last_sync), ": ",
                        DateFormatHelper.formatDateTime(status.activity, data.getUpdatedAtMs()));
            }
        } else {
            if (data.getUpdatedAtMs() != data.getCreatedAtMs()) {
                text = StringUtils.join5(text, "\n\n", status.activity.getString(R.string.last_sync), ": ",
                        DateFormatHelper.formatDateTime(status.activity, data.getUpdatedAtMs()));
            }
            text = StringUtils.join5(text, "\n", status.activity.getString(R.string.error), " -> ",
                    status.activity.getString(R.string.reconnect));
        }
        textView.setText(text);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SeConnectionRequest client = (SeConnectionRequest) this.owner;
        ConnectionListCallback callback = (ConnectionListCallback) this.arg;
        int apiType = client.apiType;
        String userId = client.uid;
        Context context = client.context;
        int statusCode = 500;
        if (error != null) {
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                statusCode = response.statusCode;
            }
        }
        try {
            // The body is parsed as JSON. A missing error_description field becomes "error". The
            // JSON-failure path below reports without the apiType field.
            String description = new JSONObject(new String(error.networkResponse.data)).optString("error_description", "error");
            ErrorReport report = ErrorReporter.create(context, userId);
            report.putString("error", description);
            report.putInt(statusCode, "statusCode");
            report.putString("apiType", apiType == 1 ? "Partner" : "Client");
            report.record(new Exception("Error - List Salt Edge connections"));
            callback.onResult(null, false);
        } catch (JSONException e) {
            ErrorReport report = ErrorReporter.create(context, userId);
            report.putString("error", "List Salt Edge connections");
            report.putInt(statusCode, "statusCode");
            report.record(e);
            callback.onResult(null, false);
        } catch (NullPointerException e) {
            // No response body was available.
            ErrorReport report = ErrorReporter.create(context, userId);
            report.putString("error", "List Salt Edge connections");
            report.putInt(statusCode, "statusCode");
            report.putString("apiType", apiType == 1 ? "Partner" : "Client");
            report.record(e);
            callback.onResult(null, false);
        }
    }

    @Override
    public void onDataLoaded(Object result) {
        // Kind 22 toggles a section. Kind 24 updates a record's status. Kind 25 finishes
        // sample-data setup. Any other kind shows the listed backup files.
        switch (this.kind) {
            /* Left out: nothing creates kind 22; needs SectionToggler (open work)
            case 22:
                ((SectionToggler) this.owner).toggle((LinearLayout) this.arg, (Boolean) result, true);
                return;
            */
            case 24: {
                AccountData record = (AccountData) this.owner;
                BudgetDatabase database = (BudgetDatabase) this.arg;
                // Only accounts with useAccount below 1 are written. The database is opened and
                // closed around the single update.
                if (record.useAccount < 1) {
                    database.openWritableDatabase();
                    database.setAccountUsed(record.useAccount <= 0 ? 0 : 1, record.name);
                    database.close();
                }
                return;
            }
            case 25: {
                com.valrotor.easybudget.OverviewFragment overviewFragment = (com.valrotor.easybudget.OverviewFragment) this.owner;
                android.app.Dialog progressDialog = (android.app.Dialog) this.arg;
                // The progress dialog is dismissed only if it is still showing, then the overview
                // reloads and the event is logged.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                overviewFragment.refreshOverview(null, false);
                Analytics.logEvent(overviewFragment.activity, "trial_sample_data_started");
                return;
            }
            default: {
                com.valrotor.easybudget.SettingsFragment.BackupPathFragment section = (com.valrotor.easybudget.SettingsFragment.BackupPathFragment) this.owner;
                android.app.Dialog progressDialog = (android.app.Dialog) this.arg;
                List<Metadata> files = (List<Metadata>) result;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null list means the listing failed. The user gets an error snackbar asking to
                // re-enable the service, and no spinner is built.
                if (files == null) {
                    String message = StringUtils.concat(section.activity.getString(R.string.error), " ",
                            section.activity.getString(R.string.manually_reenable_service), " (Dropbox)");
                    ItemListFragment.hideKeyboard(section.activity);
                    section.activity.getSupportFragmentManager().popBackStack();
                    section.activity.getSupportFragmentManager().popBackStack();
                    View view = section.activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    if (view != null) {
                        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(section.activity.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(section.activity, R.color.black, snackbar);
                    }
                } else {
                    // Only backup files are listed; folders and deleted entries are skipped.
                    ArrayList<String> backupNames = new ArrayList<>();
                    for (Metadata file : files) {
                        // The name check is a plain substring test, so "x.bak.old" is listed as
                        // well as "x.bak".
                        if (file instanceof FolderMetadata || file instanceof DeletedMetadata || !file.getName().contains(".bak")) {
                            continue;
                        }
                        backupNames.add(file.getName());
                    }
                    // Names are sorted with comparator kind 16 (newest first) before the adapter is built, so the
                    // spinner shows them in that order.
                    backupNames.sort(new ListSortComparator(16));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(section.activity, android.R.layout.simple_spinner_item, backupNames);
                    adapter.setDropDownViewResource(R.layout.item_spinner_textview);
                    // The empty-state text is hidden first and shown again only when no backups
                    // remain. If the spinner is absent, nothing else on the screen changes.
                    section.rootView.findViewById(R.id.textview_settings_backup_no_item).setVisibility(View.GONE);
                    Spinner spinner = (Spinner) section.rootView.findViewById(R.id.spinner_settings_backup_name_list);
                    if (spinner != null) {
                        // The button gets a fresh listener on every load, mode 0 when backups
                        // exist and mode 1 when none do, replacing the listener from an earlier
                        // load.
                        if (adapter.getCount() > 0) {
                            spinner.setVisibility(View.VISIBLE);
                            spinner.setAdapter(adapter);
                            ((Button) section.rootView.findViewById(R.id.button_settings_backup_path_ok))
                                    .setOnClickListener(new BackupPathActionListener(section, 3));
                        } else {
                            spinner.setVisibility(View.GONE);
                            section.rootView.findViewById(R.id.textview_settings_backup_no_item).setVisibility(View.VISIBLE);
                            ((Button) section.rootView.findViewById(R.id.button_settings_backup_path_ok))
                                    .setOnClickListener(new BackupPathActionListener(section, 4));
                        }
                    }
                }
                return;
            }
        }
    }

    /* Left out: nothing calls this case; needs ConsentDialog, ButtonAnimator and RevokeConsentClickListener (open work)
    public void onPair(DateRange pair) {
        ConsentDialog dialog = (ConsentDialog) this.owner;
        Button button = (Button) this.arg;
        int connectionId = (Integer) pair.first;
        String connectionKey = (String) pair.second;
        if (TextUtils.isEmpty(connectionKey)) {
            dialog.activity.getSupportFragmentManager().popBackStack();
            Snackbar snackbar = Snackbar.make(dialog.rootView, dialog.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(dialog.activity.getColor(R.color.red_primary_color_300));
            TextFormatter.styleSnackbar(dialog.activity, R.color.black, snackbar);
            return;
        }
        // A missing user id becomes "" and a missing account name becomes "-".
        String userId = dialog.prefs.getString("com.valrotor.easybudget.ID", "");
        String accountName = dialog.prefs.getString("com.valrotor.easybudget.ACCOUNT", "-");
        TextView title = (TextView) dialog.rootView.findViewById(R.id.textview_confirmation_title);
        title.setText(dialog.activity.getString(R.string.revoke_consent));
        title.setTextColor(dialog.activity.getColor(R.color.red_text_color));
        // The account name is HTML-escaped before going into the markup, so characters like "<"
        // show literally. The flag 0 selects legacy HTML parsing.
        Spanned description = Html.fromHtml(TextFormatter.buildString(dialog.activity.getString(R.string.revoke_consent_info, "Salt Edge"), ":<br><b>",
                TextUtils.htmlEncode(accountName), "</b><br><br>", dialog.activity.getString(R.string.bank_sync_notice, "Salt Edge")).append(".").toString(),
                0);
        ((TextView) dialog.rootView.findViewById(R.id.textview_confirmation_description)).setText(description);
        new ButtonAnimator(dialog.activity, 1).animate(button, 0, 500);
        button.setText(dialog.activity.getString(R.string.delete));
        button.setOnClickListener(new RevokeConsentClickListener(dialog, connectionId, connectionKey, userId));
    }
    */

    /* Left out: Firebase Remote Config cache/fetch, Firebase component registrar and Cronet internals (libraries not served; the app uses the Remote Config stand-in); no app path reaches them.
    @Override
    public Object create(z6 container) {
        String sectionName = (String) this.owner;
        e40 component = (e40) this.arg;
        try {
            Trace.beginSection(sectionName);
            return component.f.create(container);
        } finally {
            Trace.endSection();
        }
    }
    */

    public void onMenuItemClick(MenuItem item) {
        switch (this.kind) {
            case 16: {
                com.valrotor.easybudget.AccountsFragment.AccountTransferFragment fragment =
                        (com.valrotor.easybudget.AccountsFragment.AccountTransferFragment) this.owner;
                CurrencyFormattedEditText input = (CurrencyFormattedEditText) this.arg;
                // Ignores clicks that come less than 400 ms after the previous one.
                if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.AccountsFragment.lastActionTime >= 400L) {
                    // The click time is a static field, so the 400 ms window is shared by every
                    // instance on that screen, not per button.
                    com.valrotor.easybudget.AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
                    fragment.clearInputFocus();
                    double value = input.getValue();
                    String currency = AppContext.getCurrency(fragment.activity, fragment.sourceAccount);
                    if (item.getOrder() == 0) {
                        CalculatorFragment.show(fragment.activity, 3, value, false, currency, fragment.themeColor);
                    } else {
                        CurrencyConverterFragment.show(fragment.activity, 3, value, currency, fragment.themeColor);
                    }
                }
                return;
            }
            case 23: {
                com.valrotor.easybudget.DebtsFragment.DebtNewFragment editor = (com.valrotor.easybudget.DebtsFragment.DebtNewFragment) this.owner;
                CurrencyFormattedEditText input = (CurrencyFormattedEditText) this.arg;
                // Ignores clicks that come less than 400 ms after the previous one.
                if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.DebtsFragment.lastClickTime >= 400L) {
                    com.valrotor.easybudget.DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    com.valrotor.easybudget.DebtsFragment.DebtNewFragment.hideKeyboards(editor.hostActivity, editor.rootView);
                    editor.value = input.getValue();
                    String currency = AppContext.getCurrency(editor.hostActivity, editor.account);
                    if (item.getOrder() == 0) {
                        // The calculator gets a flag that is true only when the editor's mode is
                        // 0.
                        CalculatorFragment.show(editor.hostActivity, 10, editor.value, editor.debtId == 0, currency, editor.themeColor);
                    } else {
                        CurrencyConverterFragment.show(editor.hostActivity, 10, editor.value, currency, editor.themeColor);
                    }
                }
                return;
            }
            default: {
                com.valrotor.easybudget.OverviewFragment overviewFragment = (com.valrotor.easybudget.OverviewFragment) this.owner;
                String query = (String) this.arg;
                // Order 1 opens the options of the card (query is its key) with the overview's
                // page colour. Any other order opens the overview preferences.
                if (item.getOrder() == 1) {
                    androidx.fragment.app.Fragment fragment = new com.valrotor.easybudget.PreferencesFragments.OverviewSettingsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("com.valrotor.easybudget.VARIABLE_1", query);
                    bundle.putBoolean("com.valrotor.easybudget.VARIABLE_4", false);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_5", com.valrotor.easybudget.OverviewFragment.themeColor);
                    fragment.setArguments(bundle);
                    MainActivity.showFragment(overviewFragment.activity, 5, fragment, null, true, null, false);
                } else {
                    androidx.fragment.app.Fragment fragment = new com.valrotor.easybudget.PreferencesFragments.OverviewPreferencesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("com.valrotor.easybudget.VARIABLE_4", false);
                    fragment.setArguments(bundle);
                    MainActivity.showFragment(overviewFragment.activity, 0, fragment, null, true, null, false);
                }
                return;
            }
        }
    }

    /* Left out: Firebase Remote Config cache/fetch, Firebase component registrar and Cronet internals (libraries not served; the app uses the Remote Config stand-in); no app path reaches them.
    @Override
    public Object run() throws IOException {
        switch (this.kind) {
            case 1: {
                ia engine = (ia) this.owner;
                return engine.a.openConnection((URL) this.arg);
            }
            default: {
                qa dispatcher = (qa) this.owner;
                ua reply = ua.b((UrlResponseInfo) this.arg);
                dispatcher.a.onResponseStarted(dispatcher.b, reply);
                return null;
            }
        }
    }

    @Override
    public Object then(Task task) throws Exception {
        switch (this.kind) {
            case 6:
                return ((t50) this.owner).b(task, 0L, (HashMap) this.arg);
            case 7: {
                t50 fetchHandler = (t50) this.owner;
                Date date = (Date) this.arg;
                if (task.isSuccessful()) {
                    z50 metadata = (z50) fetchHandler.g;
                    synchronized (metadata.b) {
                        // Success stores status -1 and the fetch time. A throttled failure stores
                        // 2, any other failure stores 1, and a failure with no exception changes
                        // nothing. Every write holds the metadata lock and is applied
                        // asynchronously.
                        metadata.a.edit().putInt("last_fetch_status", -1)
                                .putLong("last_fetch_time_in_millis", date.getTime()).apply();
                    }
                } else {
                    Exception exception = task.getException();
                    if (exception != null) {
                        boolean throttled = exception instanceof FirebaseRemoteConfigFetchThrottledException;
                        z50 metadata = (z50) fetchHandler.g;
                        Object lock = metadata.b;
                        if (throttled) {
                            synchronized (lock) {
                                metadata.a.edit().putInt("last_fetch_status", 2).apply();
                            }
                        } else {
                            synchronized (lock) {
                                metadata.a.edit().putInt("last_fetch_status", 1).apply();
                            }
                        }
                    }
                }
                return task;
            }
            default: {
                // Opens the realtime stream, then closes it and schedules the next attempt.
                x50 client = (x50) this.owner;
                Task connectionTask = (Task) this.arg;
                InputStream inputStream = null;
                InputStream errorStream = null;
                Integer responseCode = null;
                try {
                    // A failed connection task is turned into an IOException, so it goes through
                    // the same catch and retry logic as stream errors.
                    if (!connectionTask.isSuccessful()) {
                        throw new IOException(connectionTask.getException());
                    }
                    client.f = (HttpURLConnection) connectionTask.getResult();
                    inputStream = client.f.getInputStream();
                    errorStream = client.f.getErrorStream();
                    responseCode = client.f.getResponseCode();
                    // State 8 is set only for HTTP 200, before the stream listener is created and
                    // started.
                    if (responseCode == 200) {
                        synchronized (client) {
                            client.c = 8;
                        }
                        client.o.e(0, z50.f);
                        client.g = client.j(client.f);
                        client.g.c();
                    }
                } catch (IOException e) {
                    // When flag e is set, an IOException also moves the state to 8 and is not
                    // logged.
                    if (client.e) {
                        synchronized (client) {
                            client.c = 8;
                        }
                    } else {
                        Log.d("FirebaseRemoteConfig",
                                "Exception connecting to real-time RC backend. Retrying the connection...",
                                e);
                    }
                } finally {
                    // Streams are closed and flag b is cleared on every outcome, including
                    // exceptions, so a later attempt is not blocked.
                    client.b(inputStream, errorStream);
                    synchronized (client) {
                        client.b = false;
                    }
                    // An attempt is retryable when e is false and either no response code was read
                    // or x50.d accepts the code. For example, with e false and a connect failure
                    // before any code, the next attempt is scheduled.
                    boolean retryable = !(client.e || responseCode != null && !x50.d(responseCode));
                    if (retryable) {
                        client.k(new Date(System.currentTimeMillis()));
                    }
                    // Only a non-retryable, non-200 outcome builds a server message. For 403 the
                    // message is read from the error body instead.
                    if (!retryable && responseCode != 200) {
                        String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                                responseCode);
                        if (responseCode == 403) {
                            message = x50.f(client.f.getErrorStream());
                        }
                        new FirebaseRemoteConfigServerException(responseCode, message, 0);
                        client.g();
                    } else {
                        client.h();
                    }
                }
                // The connection and listener fields are cleared after every attempt. The method
                // always returns a completed task with a null result.
                client.f = null;
                client.g = null;
                return Tasks.forResult(null);
            }
        }
    }
    */

    public void onResult(Object result) {
        com.valrotor.easybudget.AccountsFragment host = (com.valrotor.easybudget.AccountsFragment) this.owner;
        androidx.appcompat.app.AlertDialog progress = (androidx.appcompat.app.AlertDialog) this.arg;
        androidx.work.WorkInfo workInfo = (androidx.work.WorkInfo) result;
        if (workInfo != null && workInfo.getState() == androidx.work.WorkInfo.State.SUCCEEDED) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            host.updateAccountSelection(0, host.selectedAccountName);
        }
    }

}
