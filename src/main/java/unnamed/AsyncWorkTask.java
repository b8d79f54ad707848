package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

//import com.android.billingclient.api.Purchase; // Play Billing internals: out of the build
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
//import com.google.android.gms.internal.play_billing.zza;
//import com.google.android.gms.internal.play_billing.zzap;
//import com.google.android.gms.internal.play_billing.zzbw;
//import com.google.android.gms.internal.play_billing.zzc;
//import com.google.android.gms.internal.play_billing.zzjd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of several background jobs, chosen by taskType. Which of target, input and data holds
 * what depends on the job, so a constructor and the matching branch of call() have to change
 * together.
 */
public final class AsyncWorkTask implements Callable {
    public final Object target;
    /** Extra argument, or the list built by the list filtering tasks. */
    public Object data;
    public final Object input;
    /** Selects the job that {@link #call()} runs. */
    public final int taskType;

    /**
     * Job 1. input is the file's name, which is the name recorded when the upload cannot happen.
     */
    public AsyncWorkTask(Context context, File file) {
        this.taskType = 1;
        this.target = context;
        this.input = file.getName();
        this.data = file;
    }

    /**
     * The caller picks taskType. data stays null here; the list-building jobs fill it in call().
     * Job 2 expects a CurrencyListFragment as target and job 3 a CurrencySearchFragment.
     */
    public AsyncWorkTask(int i, androidx.fragment.app.Fragment baseFragment, String str) {
        this.taskType = i;
        this.target = baseFragment;
        this.input = str;
    }

    /**
     * Job 0. With no destination given, one is built by StringUtils.buildTempPath from the
     * "FastBudget/Other/tmp/" folder and the name.
     */
    public AsyncWorkTask(ContextThemeWrapper contextThemeWrapper, String str, String str2) {
        this.taskType = 0;
        this.target = contextThemeWrapper;
        this.input = str;
        if (TextUtils.isEmpty(str2)) {
            str2 = StringUtils.buildTempPath("FastBudget/Other/tmp/", str);
        }
        this.data = str2;
    }

    // Play Billing and Firebase Database internals (libraries not served; replaced by the stubs): out of the build.
//    /**
//     * Jobs 7 and 8 read the billing client from input, the listener from data and the parameters
//     * from target. This is not the placement used by the constructor below.
//     */
//    public AsyncWorkTask(yq billingClient, Object obj, Object obj2, int i) {
//        this.taskType = i;
//        this.input = billingClient;
//        this.data = obj;
//        this.target = obj2;
//    }

//    /**
//     * Used for the default job. Here the billing client goes in target, and a null client fails at
//     * construction with NullPointerException instead of inside call().
//     */
//    public AsyncWorkTask(yq billingClient, rx2 resultConsumer, String str) {
//        this.taskType = 9;
//        this.data = resultConsumer;
//        this.input = str;
//        Objects.requireNonNull(billingClient);
//        this.target = billingClient;
//    }

//    /**
//     * Arguments are stored in the order target, input, data. Job 6 reads a billing client from
//     * target and two Strings from input and data.
//     */
//    public AsyncWorkTask(Object obj, Object obj2, Comparable comparable, int i) {
//        this.taskType = i;
//        this.target = obj;
//        this.input = obj2;
//        this.data = comparable;
//    }

    /**
     * Job 3. An empty query puts the full option list in data and returns the index of the
     * preselected code, matched case-insensitively, or 0. A non-empty query puts a new list in
     * data holding the options whose code, label or symbols contain the query, and returns 0.
     */
    private final Object filterItems() {
        LanguageListFragment currencySearchFragment = (LanguageListFragment) this.target;
        List loadCurrencyOptions = Arrays.asList(LanguageInfo.LANGUAGES);
        String str = (String) this.input;
        if (TextUtils.isEmpty(str)) {
            this.data = loadCurrencyOptions;
            int i;
            // Without a preselected value, the first entry is used.
            if (!TextUtils.isEmpty(currencySearchFragment.preselectedValue)) {
                for (i = 0; i < ((List) this.data).size(); i++) {
                    if (((LanguageInfo) ((List) this.data).get(i)).code
                            .equalsIgnoreCase(currencySearchFragment.preselectedValue)) {
                        return Math.max(i, 0);
                    }
                }
            }
            i = 0;
            return Math.max(i, 0);
        }
        this.data = new ArrayList();
        // Both sides are upper-cased with Locale.US, so the match is case-insensitive in the same
        // way on every device locale.
        String upperCase = str.toUpperCase(Locale.US);
        for (LanguageInfo currencyOption : (List<LanguageInfo>) loadCurrencyOptions) {
            String str3 = currencyOption.code;
            Locale locale = Locale.US;
            if (str3.toUpperCase(locale).contains(upperCase) || currencyOption.nativeName.toUpperCase(locale).contains(upperCase)
                    || currencyOption.englishName.toUpperCase(locale).contains(upperCase)) {
                ((List) this.data).add(currencyOption);
            }
        }
        return 0;
    }

    // Play Billing internals (library not served; the billing stand-in replaces it): out of the build.
//    /**
//     * Job 6. Failures are returned as error bundles rather than thrown, so the caller always gets
//     * a Bundle back.
//     */
//    private final Object getBuyIntent() {
//        yq billingClient = (yq) this.target;
//        String str = (String) this.input;
//        String str2 = (String) this.data;
//        Bundle zze;
//        try {
//            zzap zzapVar;
//            // The service handle is copied under the lock on billingClient.a and only the local
//            // copy is used. A reset to null after this point does not reach this call.
//            synchronized (billingClient.a) {
//                zzapVar = billingClient.i;
//            }
//            if (zzapVar == null) {
//                return zzc.zzd(oz4.j, zzjd.SERVICE_RESET_TO_NULL);
//            }
//            return zzapVar.zzf(3, billingClient.g.getPackageName(), str, str2, null);
//        } catch (DeadObjectException e) {
//            zze = zzc.zze(oz4.j, zzjd.LAUNCH_BILLING_FLOW_EXCEPTION, dz4.a(e));
//        } catch (Exception e2) {
//            zze = zzc.zze(oz4.h, zzjd.LAUNCH_BILLING_FLOW_EXCEPTION, dz4.a(e2));
//        }
//        return zze;
//    }

//    /**
//     * Job 7. Three checks run in order: connection ready, non-empty token, then billingClient.o.
//     * The first that fails is logged with C(3, ...) and reported to the listener. The result
//     * always goes through the listener, and the method returns null.
//     */
//    private final Object acknowledgePurchase() {
//        yq billingClient = (yq) this.input;
//        ls1 listener = (ls1) this.data;
//        l6 params = (l6) this.target;
//        Bundle zzd;
//        try {
//            if (!billingClient.y()) {
//                zzjd zzjdVar2 = zzjd.SERVICE_CONNECTION_NOT_READY;
//                cr notReady = oz4.j;
//                billingClient.C(3, notReady, zzjdVar2);
//                listener.a(notReady);
//                return null;
//            }
//            if (TextUtils.isEmpty(params.b)) {
//                zzc.zzo("BillingClient", "Please provide a valid purchase token.");
//                zzjd zzjdVar = zzjd.EMPTY_PURCHASE_TOKEN;
//                cr emptyToken = oz4.g;
//                billingClient.C(3, emptyToken, zzjdVar);
//                listener.a(emptyToken);
//                return null;
//            }
//            // Checked after the token, so an empty token is reported even when o is not set.
//            if (!billingClient.o) {
//                zzjd zzjdVar3 = zzjd.API_VERSION_NOT_V9;
//                cr unsupported = oz4.a;
//                billingClient.C(3, unsupported, zzjdVar3);
//                listener.a(unsupported);
//                return null;
//            }
//            zzap zzapVar;
//            synchronized (billingClient.a) {
//                zzapVar = billingClient.i;
//            }
//            if (zzapVar == null) {
//                billingClient.j(listener, oz4.j, zzjd.SERVICE_RESET_TO_NULL, null);
//                return null;
//            }
//            String packageName = billingClient.g.getPackageName();
//            String str = params.b;
//            String str2 = billingClient.c;
//            String str3 = billingClient.d;
//            long j = billingClient.C;
//            Bundle bundle = new Bundle();
//            zzc.zzc(bundle, str2, str3, j);
//            zzd = zzapVar.zzd(9, packageName, str, bundle);
//        } catch (DeadObjectException e) {
//            billingClient.j(listener, oz4.j, zzjd.ACKNOWLEDGE_PURCHASE_SERVICE_CALL_EXCEPTION, e);
//            return null;
//        } catch (Exception e2) {
//            billingClient.j(listener, oz4.h, zzjd.ACKNOWLEDGE_PURCHASE_SERVICE_CALL_EXCEPTION, e2);
//            return null;
//        }
//        // Reached only when the service call returned; the listener gets the response code and
//        // debug message read from the reply.
//        listener.a(oz4.a(zzc.zzb(zzd, "BillingClient"), zzc.zzk(zzd, "BillingClient")));
//        return null;
//    }

//    /**
//     * Job 8. As with job 7, every outcome goes to the listener and the method returns null. A
//     * failure before the loop passes two empty lists.
//     */
//    private final Object queryProductDetails() {
//        yq billingClient = (yq) this.input;
//        qv2 listener = (qv2) this.data;
//        ss1 params = (ss1) this.target;
//        if (!billingClient.y()) {
//            zzjd zzjdVar = zzjd.SERVICE_CONNECTION_NOT_READY;
//            cr notReady = oz4.j;
//            billingClient.C(7, notReady, zzjdVar);
//            listener.f(notReady, new z40(zzbw.zzk(), zzbw.zzk(), 1));
//            return null;
//        }
//        if (!billingClient.t) {
//            zzc.zzo("BillingClient", "Querying product details is not supported.");
//            zzjd zzjdVar3 = zzjd.PRODUCT_DETAILS_NOT_SUPPORTED;
//            cr notSupported = oz4.p;
//            billingClient.C(7, notSupported, zzjdVar3);
//            listener.f(notSupported, new z40(zzbw.zzk(), zzbw.zzk(), 1));
//            return null;
//        }
//        ArrayList arrayList = new ArrayList();
//        ArrayList arrayList2 = new ArrayList();
//        // Reads the first entry, so params.b must hold at least one entry. Only that entry's b is
//        // sent, and it is sent with every batch.
//        String str = ((fy2) ((zzbw) params.b).get(0)).b;
//        List productList = (zzbw) params.b;
//        int size = productList.size();
//        int i = 0;
//        gu2 productDetailsResult;
//        // Products are requested in batches of 20.
//        batchLoop:
//        while (true) {
//            // Reaching the end of the list is the only success path: code 0, an empty message and
//            // the merged lists.
//            if (i >= size) {
//                productDetailsResult = new gu2(0, "", arrayList, arrayList2);
//                break;
//            }
//            // Batches are 20 entries wide. For example, 45 entries are sent as [0,20), [20,40) and
//            // [40,45), because end is clamped to size while i2 may run past it.
//            int i2 = i + 20;
//            int end = i2 > size ? size : i2;
//            // The batch is copied out of subList, so later steps work on a list of their own
//            // rather than on a view of params.b.
//            ArrayList arrayList3 = new ArrayList(productList.subList(i, end));
//            ArrayList<String> arrayList4 = new ArrayList<>();
//            int size2 = arrayList3.size();
//            for (int i3 = 0; i3 < size2; i3++) {
//                arrayList4.add(((fy2) arrayList3.get(i3)).a);
//            }
//            Bundle bundle = new Bundle();
//            bundle.putStringArrayList("ITEM_ID_LIST", arrayList4);
//            String str2 = billingClient.c;
//            bundle.putString("playBillingLibraryVersion", str2);
//            Bundle bundle2;
//            try {
//                zzap zzapVar;
//                synchronized (billingClient.a) {
//                    zzapVar = billingClient.i;
//                }
//                if (zzapVar == null) {
//                    productDetailsResult = billingClient.m(oz4.j, zzjd.SERVICE_RESET_TO_NULL,
//                            "Service has been reset to null.", null);
//                    break;
//                }
//                if (billingClient.u) {
//                    billingClient.z.getClass();
//                }
//                billingClient.h();
//                billingClient.h();
//                billingClient.h();
//                billingClient.h();
//                zza options = zza.zza(false, true, true, true, false, true);
//                bundle2 = zzapVar.zzj(true != billingClient.v ? 17 : 20, billingClient.g.getPackageName(), str, bundle,
//                        zzc.zzg(str2, billingClient.d, arrayList3, null, null, options, billingClient.C));
//            } catch (DeadObjectException e3) {
//                // Every failure path takes its result from billingClient.m, and the lists gathered
//                // from earlier successful batches are not passed to it.
//                productDetailsResult = billingClient.m(oz4.j, zzjd.GET_SKU_DETAILS_SERVICE_CALL_EXCEPTION,
//                        "queryProductDetailsAsync got a remote exception (try to reconnect).", e3);
//                break;
//            } catch (Exception e4) {
//                productDetailsResult = billingClient.m(oz4.h, zzjd.GET_SKU_DETAILS_SERVICE_CALL_EXCEPTION,
//                        "queryProductDetailsAsync got a remote exception (try to reconnect).", e4);
//                break;
//            }
//            // A null reply gets its own reason, separate from an exception thrown by the service
//            // call.
//            if (bundle2 == null) {
//                productDetailsResult = billingClient.m(oz4.q, zzjd.NULL_BUNDLE_FROM_GET_SKU_DETAILS_SERVICE_CALL,
//                        "queryProductDetailsAsync got empty product details response.", null);
//                break;
//            }
//            // With no DETAILS_LIST, a nonzero response code is passed on as it is. A zero code
//            // with no list is reported with code 6 and a separate reason, so the two cases stay
//            // distinguishable.
//            if (!bundle2.containsKey("DETAILS_LIST")) {
//                int zzb = zzc.zzb(bundle2, "BillingClient");
//                String zzk3 = zzc.zzk(bundle2, "BillingClient");
//                if (zzb != 0) {
//                    productDetailsResult = billingClient.m(oz4.a(zzb, zzk3), zzjd.BILLING_RESULT_RECEIVED_FROM_PHONESKY,
//                            StringUtils.prefixWithCode(zzb,
//                                    "getSkuDetails() failed for queryProductDetailsAsync. Response code: "),
//                            null);
//                    break;
//                }
//                productDetailsResult = billingClient.m(oz4.a(6, zzk3), zzjd.MISSING_DETAILS_LIST_IN_GET_SKU_DETAILS_RESPONSE,
//                        "getSkuDetails() returned a bundle with neither an error nor a product detail list for queryProductDetailsAsync.",
//                        null);
//                break;
//            }
//            List stringArrayList = bundle2.getStringArrayList("DETAILS_LIST");
//            // DETAILS_LIST is present but holds null; this is reported apart from a missing key.
//            if (stringArrayList == null) {
//                productDetailsResult = billingClient.m(oz4.q, zzjd.NULL_DETAILS_LIST_IN_GET_SKU_DETAILS_RESPONSE,
//                        "queryProductDetailsAsync got null response list", null);
//                break;
//            }
//            ArrayList arrayList5 = new ArrayList();
//            int size4 = stringArrayList.size();
//            for (int i6 = 0; i6 < size4; i6++) {
//                String str3 = (String) stringArrayList.get(i6);
//                pv2 productDetails;
//                try {
//                    productDetails = new pv2(str3);
//                } catch (JSONException e5) {
//                    productDetailsResult = billingClient.m(oz4.a(6, "Error trying to decode SkuDetails."),
//                            zzjd.ERROR_DECODING_SKU_DETAILS,
//                            "Got a JSON exception trying to decode ProductDetails. \n Exception: ", e5);
//                    // A plain break would only leave the inner for loop and go on to merge a
//                    // partial batch. The label ends the whole batching, so one undecodable entry
//                    // fails the entire query.
//                    break batchLoop;
//                }
//                zzc.zzn("BillingClient", "Got product details: ".concat(productDetails.toString()));
//                arrayList5.add(productDetails);
//            }
//            // When the reply lists no unfetched products, the unfetched list is derived instead.
//            // Each requested entry that has no matching details object is reported with statusCode
//            // 0.
//            ArrayList<String> unfetchedList = bundle2.getStringArrayList("UNFETCHED_PRODUCT_LIST");
//            ArrayList arrayList6;
//            try {
//                arrayList6 = new ArrayList();
//                if (unfetchedList != null) {
//                    int size3 = unfetchedList.size();
//                    for (int i4 = 0; i4 < size3; i4++) {
//                        String str4 = unfetchedList.get(i4);
//                        zu3 unfetchedProduct = new zu3(str4);
//                        zzc.zzn("BillingClient", "Got unfetchedProduct: ".concat(unfetchedProduct.toString()));
//                        arrayList6.add(unfetchedProduct);
//                    }
//                } else {
//                    // Every requested product without returned details is reported as unfetched.
//                    int size3 = arrayList3.size();
//                    for (int i4 = 0; i4 < size3; i4++) {
//                        fy2 productItem = (fy2) arrayList3.get(i4);
//                        boolean found = false;
//                        int size5 = arrayList5.size();
//                        for (int i5 = 0; i5 < size5; i5++) {
//                            pv2 productDetails2 = (pv2) arrayList5.get(i5);
//                            // A match needs both pairs to agree, a with c and b with d. Two
//                            // entries that share a but differ in b are treated as separate
//                            // products.
//                            if (productItem.a.equals(productDetails2.c) && productItem.b.equals(productDetails2.d)) {
//                                found = true;
//                                break;
//                            }
//                        }
//                        if (!found) {
//                            JSONObject jsonObject = new JSONObject().put("productId", productItem.a)
//                                    .put("type", productItem.b).put("statusCode", 0);
//                            arrayList6.add(new zu3(jsonObject.toString()));
//                        }
//                    }
//                }
//            } catch (JSONException e6) {
//                productDetailsResult = billingClient.m(oz4.a(6, "Error trying to decode SkuDetails."),
//                        zzjd.ERROR_DECODING_SKU_DETAILS,
//                        "Got a JSON exception trying to decode UnfetchedProduct. \n Exception: ", e6);
//                break;
//            }
//            // Batch results are merged only after every entry in the batch has decoded, so a batch
//            // that fails adds nothing partial to the totals.
//            arrayList.addAll(arrayList5);
//            arrayList2.addAll(arrayList6);
//            // i2 may exceed size on the last batch; the check at the top of the loop then ends it.
//            i = i2;
//        }
//        listener.f(oz4.a(productDetailsResult.a, (String) productDetailsResult.c),
//                new z40((ArrayList) productDetailsResult.b, (ArrayList) productDetailsResult.d, 1));
//        return null;
//    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.taskType) {
            case 0:
                return new ThemeHelper((Context) this.target, 0).downloadFile("/Photo/", (String) this.input, (String) this.data);
            case 1: {
                String str = (String) this.input;
                AppUserContext appUserContext = AppContext.appPrefs;
                Context context = (Context) this.target;
                appUserContext.getClass();
                SharedPreferences prefs = AppUtils2.getPrefs(context);
                Boolean bool;
                // Photo upload is off by default. When it is off, the name is not queued in the
                // not-saved list.
                if (!prefs.getBoolean("pref_enable_photos_in_dropbox", false)) {
                    bool = Boolean.FALSE;
                } else if (!NetworkUtils.isOnline(context)) {
                    addPhotoNotSaved(context, str);
                    bool = Boolean.FALSE;
                } else if (prefs.getBoolean("pref_sync_photos_only_over_wifi", true) && !NetworkUtils.isWifi(context)) {
                    addPhotoNotSaved(context, str);
                    bool = Boolean.FALSE;
                } else {
                    DateRange uploadResult = new ThemeHelper(context, 0).uploadFile("/Photo/", (File) this.data, str,
                            "transaction_attachment");
                    // On a failed upload the name is queued and the message from the result is
                    // shown. The returned Boolean is the upload result either way.
                    if (!(Boolean) uploadResult.first) {
                        addPhotoNotSaved(context, str);
                        NetworkUtils.showMessage(context, (String) uploadResult.second, false);
                    }
                    bool = (Boolean) uploadResult.first;
                }
                return bool;
            }
            case 2: {
                String str = (String) this.input;
                CurrencyEntry[] currencies = new CurrencyEntry[]{
                        new CurrencyEntry("United Arab Emirates Dirham",
                                "\u062f\u0631\u0647\u0645 \u0625\u0645\u0627\u0631\u0627\u062a\u064a", "AED",
                                new String[]{"\u062f.\u0625", "Dhs", "AED"}),
                        new CurrencyEntry("Albanian Lek", "Lek\u00eb", "ALL", new String[]{"L"}),
                        new CurrencyEntry("Netherlands Antillean Guilder", "Gulden", "ANG", new String[]{"\u0192"}),
                        new CurrencyEntry("Armenian Dram", "\u0534\u0580\u0561\u0574", "AMD", new String[]{"\u058f"}),
                        new CurrencyEntry("Angolan Kwanza", "Kwanza", "AOA", new String[]{"Kz"}),
                        new CurrencyEntry("Afghan Afghani", "\u0627\u0641\u063a\u0627\u0646\u06cd", "AFN",
                                new String[]{"\u060b"}),
                        new CurrencyEntry("Argentine Peso", "Peso argentino", "ARS", new String[]{"$"}),
                        new CurrencyEntry("Australian Dollar", "Australian Dollar", "AUD", new String[]{"$", "A$", "AUD"}),
                        new CurrencyEntry("Azerbaijani Manat", "Az\u0259rbaycan manat\u0131", "AZN", new String[]{"\u043c"}),
                        new CurrencyEntry("Bosnia and Herzegovina Convertible Mark", "Konvertibilna marka", "BAM",
                                new String[]{"KM"}),
                        new CurrencyEntry("Barbadian Dollar", "Barbadian Dollar", "BBD", new String[]{"$", "Bds$"}),
                        new CurrencyEntry("Bangladeshi Taka", "\u099f\u09be\u0995\u09be", "BDT", new String[]{"\u09f3"}),
                        new CurrencyEntry("Bulgarian Lev", "\u041b\u0435\u0432", "BGN", new String[]{"\u043b\u0432"}),
                        new CurrencyEntry("Bahraini Dinar",
                                "\u062f\u064a\u0646\u0627\u0631 \u0628\u062d\u0631\u064a\u0646\u064a", "BHD",
                                new String[]{"BD", ".\u062f.\u0628"}),
                        new CurrencyEntry("Burundian Franc", "Franc burundais", "BIF", new String[]{"FBu"}),
                        new CurrencyEntry("Brunei Dollar", "Ringgit Brunei", "BND", new String[]{"$", "B$"}),
                        new CurrencyEntry("Bolivian Boliviano", "Boliviano", "BOB", new String[]{"b"}),
                        new CurrencyEntry("Brazilian Real", "Real brasileiro", "BRL", new String[]{"R$", "BRL"}),
                        new CurrencyEntry("Bahamian Dollar", "Bahamian Dollar", "BSD", new String[]{"$"}),
                        new CurrencyEntry("Botswana Pula", "Pula", "BWP", new String[]{"P"}),
                        new CurrencyEntry("Belarusian Ruble",
                                "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u043a\u0456 \u0440\u0443\u0431\u0435\u043b\u044c",
                                "BYN", new String[]{"Br"}),
                        new CurrencyEntry("Belarusian Ruble (Old)",
                                "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u043a\u0456 \u0440\u0443\u0431\u0435\u043b\u044c",
                                "BYR", new String[]{"p"}),
                        new CurrencyEntry("Canadian Dollar", "Canadian Dollar", "CAD", new String[]{"$", "C$", "CAD"}),
                        new CurrencyEntry("CFP Franc", "Franc pacifique", "CFP", new String[]{"F"}),
                        new CurrencyEntry("Swiss Franc", "Schweizer Franken", "CHF", new String[]{"Fr.", "SFr.", "CHF"}),
                        new CurrencyEntry("Chilean Peso", "Peso chileno", "CLP", new String[]{"$"}),
                        new CurrencyEntry("Chinese Yuan", "\u4eba\u6c11\u5e01", "CNY",
                                new String[]{"\u00a5", "RMB", "CNY"}),
                        new CurrencyEntry("Colombian Peso", "Peso colombiano", "COP", new String[]{"$"}),
                        new CurrencyEntry("Costa Rican Col\u00f3n", "Col\u00f3n costarricense", "CRC",
                                new String[]{"\u20a1"}),
                        new CurrencyEntry("Cuban Peso", "Peso cubano", "CUP", new String[]{"\u20b1"}),
                        new CurrencyEntry("Cape Verdean Escudo", "Escudo cabo-verdiano", "CVE", new String[]{"$"}),
                        new CurrencyEntry("Czech Koruna", "Koruna \u010desk\u00e1", "CZK", new String[]{"K\u010d"}),
                        new CurrencyEntry("Danish Krone", "Dansk krone", "DKK", new String[]{"kr"}),
                        new CurrencyEntry("Dominican Peso", "Peso dominicano", "DOP", new String[]{"RD$"}),
                        new CurrencyEntry("Algerian Dinar",
                                "\u062f\u064a\u0646\u0627\u0631 \u062c\u0632\u0627\u0626\u0631\u064a", "DZD",
                                new String[]{"\u062f\u062c"}),
                        new CurrencyEntry("Estonian Kroon", "Eesti kroon", "EEK", new String[]{"kr"}),
                        new CurrencyEntry("Egyptian Pound", "\u062c\u0646\u064a\u0647 \u0645\u0635\u0631\u064a", "EGP",
                                new String[]{"\u00a3", ".\u062c.\u0645"}),
                        new CurrencyEntry("Eritrean Nakfa", "\u1293\u1255\u134b", "ERN",
                                new String[]{"\u1293\u1255\u134b"}),
                        new CurrencyEntry("Ethiopian Birr", "\u1265\u122d", "ETB", new String[]{"\u1265\u122d "}),
                        new CurrencyEntry("Euro", "Euro", "EUR", new String[]{"\u20ac", "EUR"}),
                        new CurrencyEntry("Fijian Dollar", "Fijian Dollar", "FJD", new String[]{"$"}),
                        new CurrencyEntry("British Pound", "British Pound", "GBP", new String[]{"\u00a3", "GBP"}),
                        new CurrencyEntry("Georgian Lari", "\u10da\u10d0\u10e0\u10d8", "GEL", new String[]{"\u20be"}),
                        new CurrencyEntry("Ghanaian Cedi", "Cedi", "GHS", new String[]{"\u20b5"}),
                        new CurrencyEntry("Guatemalan Quetzal", "Quetzal", "GTQ", new String[]{"Q"}),
                        new CurrencyEntry("Hong Kong Dollar", "\u6e2f\u5143", "HKD", new String[]{"HK$"}),
                        new CurrencyEntry("Croatian Kuna", "Hrvatska kuna", "HRK", new String[]{"kn"}),
                        new CurrencyEntry("Honduran Lempira", "Lempira", "HNL", new String[]{"L"}),
                        new CurrencyEntry("Haitian Gourde", "Goud", "HTG", new String[]{"G"}),
                        new CurrencyEntry("Hungarian Forint", "Magyar forint", "HUF", new String[]{"Ft"}),
                        new CurrencyEntry("Indonesian Rupiah", "Rupiah", "IDR", new String[]{"Rp"}),
                        new CurrencyEntry("Israeli New Shekel", "\u05e9\u05e7\u05dc \u05d7\u05d3\u05e9", "ILS",
                                new String[]{"\u20aa", "ILS"}),
                        new CurrencyEntry("Indian Rupee", "\u0930\u0941\u092a\u092f\u093e", "INR", new String[]{"\u20b9"}),
                        new CurrencyEntry("Iraqi Dinar", "\u062f\u064a\u0646\u0627\u0631 \u0639\u0631\u0627\u0642\u064a",
                                "IQD", new String[]{"\u062f.\u0639"}),
                        new CurrencyEntry("Iranian Rial", "\u0631\u06cc\u0627\u0644 \u0627\u06cc\u0631\u0627\u0646", "IRR",
                                new String[]{"\ufdfc"}),
                        new CurrencyEntry("Icelandic Kr\u00f3na", "\u00cdslensk kr\u00f3na", "ISK", new String[]{"kr"}),
                        new CurrencyEntry("Jamaican Dollar", "Jamaican Dollar", "JMD", new String[]{"J$"}),
                        new CurrencyEntry("Jordanian Dinar",
                                "\u062f\u064a\u0646\u0627\u0631 \u0623\u0631\u062f\u0646\u064a", "JOD", new String[]{"JD"}),
                        new CurrencyEntry("Japanese Yen", "\u65e5\u672c\u5186", "JPY", new String[]{"\u00a5", "JPY"}),
                        new CurrencyEntry("Kenyan Shilling", "Shilingi ya Kenya", "KES", new String[]{"KSh"}),
                        new CurrencyEntry("Cambodian Riel", "\u179a\u17c0\u179b", "KHR", new String[]{"\u17db"}),
                        new CurrencyEntry("Kyrgyzstani Som", "\u0421\u043e\u043c", "KGS",
                                new String[]{"\u0441\u043e\u043c"}),
                        new CurrencyEntry("South Korean Won", "\ub300\ud55c\ubbfc\uad6d \uc6d0", "KRW",
                                new String[]{"\u20a9"}),
                        new CurrencyEntry("Kuwaiti Dinar", "\u062f\u064a\u0646\u0627\u0631 \u0643\u0648\u064a\u062a\u064a",
                                "KWD", new String[]{"K.D."}),
                        new CurrencyEntry("Kazakhstani Tenge", "\u0422\u0435\u04a3\u0433\u0435", "KZT",
                                new String[]{"\u20b8"}),
                        new CurrencyEntry("Lao Kip", "\u0e81\u0eb5\u0e9a", "LAK", new String[]{"\u20ad"}),
                        new CurrencyEntry("Lebanese Pound",
                                "\u0644\u064a\u0631\u0629 \u0644\u0628\u0646\u0627\u0646\u064a\u0629", "LBP",
                                new String[]{"LL"}),
                        new CurrencyEntry("Sri Lankan Rupee", "\u0dbb\u0dd4\u0db4\u0dd2\u0dba\u0dbd", "LKR",
                                new String[]{"Rs"}),
                        new CurrencyEntry("Latvian Lats", "Lats", "LVL", new String[]{"Ls"}),
                        new CurrencyEntry("Liberian Dollar", "Liberian Dollar", "LRD", new String[]{"$"}),
                        new CurrencyEntry("Lithuanian Litas", "Litas", "LTL", new String[]{"Lt"}),
                        new CurrencyEntry("Libyan Dinar", "\u062f\u064a\u0646\u0627\u0631 \u0644\u064a\u0628\u064a", "LYD",
                                new String[]{"LD"}),
                        new CurrencyEntry("Moroccan Dirham", "\u062f\u0631\u0647\u0645 \u0645\u063a\u0631\u0628\u064a",
                                "MAD", new String[]{".\u062f.\u0645"}),
                        new CurrencyEntry("Moldovan Leu", "Leu moldovenesc", "MDL", new String[]{"lei"}),
                        new CurrencyEntry("Macedonian Denar", "\u0414\u0435\u043d\u0430\u0440", "MKD",
                                new String[]{"\u0434"}),
                        new CurrencyEntry("Mexican Peso", "Peso mexicano", "MXN", new String[]{"$", "MXN"}),
                        new CurrencyEntry("Mongolian T\u00f6gr\u00f6g", "\u0422\u04e9\u0433\u0440\u04e9\u0433", "MNT",
                                new String[]{"\u20ae"}),
                        new CurrencyEntry("Macanese Pataca", "Pataca", "MOP", new String[]{"MOP$"}),
                        new CurrencyEntry("Mauritanian Ouguiya",
                                "\u0623\u0648\u0642\u064a\u0629 \u0645\u0648\u0631\u064a\u062a\u0627\u0646\u064a\u0629",
                                "MRO", new String[]{"UM"}),
                        new CurrencyEntry("Maldivian Rufiyaa",
                                "\u078b\u07a8\u0788\u07ac\u0780\u07a8 \u0783\u07aa\u078a\u07a8\u0794\u07a7", "MVR",
                                new String[]{"Rf"}),
                        new CurrencyEntry("Malaysian Ringgit", "Ringgit Malaysia", "MYR", new String[]{"RM"}),
                        new CurrencyEntry("Mozambican Metical", "Metical", "MZN", new String[]{"MT"}),
                        new CurrencyEntry("Nigerian Naira", "Naira", "NGN", new String[]{"\u20a6"}),
                        new CurrencyEntry("Nicaraguan C\u00f3rdoba", "C\u00f3rdoba", "NIO", new String[]{"C$"}),
                        new CurrencyEntry("Norwegian Krone", "Norsk krone", "NOK", new String[]{"kr"}),
                        new CurrencyEntry("Nepalese Rupee", "\u0930\u0941\u092a\u0948\u092f\u093e\u0901", "NPR",
                                new String[]{"Rs"}),
                        new CurrencyEntry("New Zealand Dollar", "New Zealand Dollar", "NZD",
                                new String[]{"$", "NZ$", "NZD"}),
                        new CurrencyEntry("Omani Rial", "\u0631\u064a\u0627\u0644 \u0639\u0645\u0627\u0646\u064a", "OMR",
                                new String[]{"\ufdfc"}),
                        new CurrencyEntry("Panamanian Balboa", "Balboa", "PAB", new String[]{"B/."}),
                        new CurrencyEntry("Peruvian Sol", "Sol", "PEN", new String[]{"S/"}),
                        new CurrencyEntry("Philippine Peso", "Piso ng Pilipinas", "PHP", new String[]{"\u20b1"}),
                        new CurrencyEntry("Pakistani Rupee",
                                "\u067e\u0627\u06a9\u0633\u062a\u0627\u0646\u06cc \u0631\u0648\u067e\u06cc\u06c1", "PKR",
                                new String[]{"Rs"}),
                        new CurrencyEntry("Paraguayan Guaran\u00ed", "Guaran\u00ed", "PYG", new String[]{"Gs", "\u20b2"}),
                        new CurrencyEntry("Polish Z\u0142oty", "Z\u0142oty", "PLN", new String[]{"z\u0142"}),
                        new CurrencyEntry("Qatari Riyal", "\u0631\u064a\u0627\u0644 \u0642\u0637\u0631\u064a", "QAR",
                                new String[]{"\ufdfc"}),
                        new CurrencyEntry("Romanian Leu", "Leu rom\u00e2nesc", "RON", new String[]{"lei"}),
                        new CurrencyEntry("Serbian Dinar",
                                "\u0421\u0440\u043f\u0441\u043a\u0438 \u0434\u0438\u043d\u0430\u0440", "RSD",
                                new String[]{"\u0420\u0421\u0414"}),
                        new CurrencyEntry("Russian Ruble",
                                "\u0420\u043e\u0441\u0441\u0438\u0439\u0441\u043a\u0438\u0439 \u0440\u0443\u0431\u043b\u044c",
                                "RUB", new String[]{"\u20bd", "\u0440\u0443\u0431"}),
                        new CurrencyEntry("Rwandan Franc", "Franc rwandais", "RWF", new String[]{"FRw"}),
                        new CurrencyEntry("Saudi Riyal", "\u0631\u064a\u0627\u0644 \u0633\u0639\u0648\u062f\u064a", "SAR",
                                new String[]{"\ufdfc"}),
                        new CurrencyEntry("Sudanese Pound",
                                "\u062c\u0646\u064a\u0647 \u0633\u0648\u062f\u0627\u0646\u064a", "SDG",
                                new String[]{"\u062c.\u0633.\u200f"}),
                        new CurrencyEntry("Swedish Krona", "Svensk krona", "SEK", new String[]{"kr", "SEK"}),
                        new CurrencyEntry("Singapore Dollar", "Singapore Dollar", "SGD", new String[]{"S$"}),
                        new CurrencyEntry("Syrian Pound", "\u0644\u064a\u0631\u0629 \u0633\u0648\u0631\u064a\u0629",
                                "SYP", new String[]{"\u00a3S"}),
                        new CurrencyEntry("Somali Shilling", "Shilin Soomaali", "SOS", new String[]{"ShSo"}),
                        new CurrencyEntry("Thai Baht", "\u0e1a\u0e32\u0e17", "THB", new String[]{"\u0e3f"}),
                        new CurrencyEntry("Tajikistani Somoni", "\u0421\u043e\u043c\u043e\u043d\u04e3", "TJS",
                                new String[]{"SM"}),
                        new CurrencyEntry("Turkmenistani Manat", "Manat", "TMT", new String[]{"T"}),
                        new CurrencyEntry("Tunisian Dinar",
                                "\u062f\u064a\u0646\u0627\u0631 \u062a\u0648\u0646\u0633\u064a", "TND",
                                new String[]{"\u062f.\u062a"}),
                        new CurrencyEntry("Turkish Lira", "T\u00fcrk Liras\u0131", "TRY", new String[]{"\u20ba"}),
                        new CurrencyEntry("Turkish Lira (Old)", "T\u00fcrk Liras\u0131", "TRL", new String[]{"\u20a4"}),
                        new CurrencyEntry("Trinidad and Tobago Dollar", "Trinidad and Tobago Dollar", "TTD",
                                new String[]{"$"}),
                        new CurrencyEntry("New Taiwan Dollar", "\u65b0\u53f0\u5e63", "TWD", new String[]{"NT$"}),
                        new CurrencyEntry("Tanzanian Shilling", "Shilingi ya Tanzania", "TZS", new String[]{"TSh"}),
                        new CurrencyEntry("Ukrainian Hryvnia", "\u0413\u0440\u0438\u0432\u043d\u044f", "UAH",
                                new String[]{"\u20b4"}),
                        new CurrencyEntry("Ugandan Shilling", "Shilingi ya Uganda", "UGX", new String[]{"USh"}),
                        new CurrencyEntry("United States Dollar", "United States Dollar", "USD",
                                new String[]{"$", "US$", "USD"}),
                        new CurrencyEntry("Uruguayan Peso", "Peso uruguayo", "UYU", new String[]{"$"}),
                        new CurrencyEntry("Uzbekistani So\u02bbm", "O\u02bbzbek so\u02bbmi", "UZS", new String[]{"so'm"}),
                        new CurrencyEntry("Venezuelan Bol\u00edvar", "Bol\u00edvar soberano", "VEF", new String[]{"Bs"}),
                        new CurrencyEntry("Vietnamese \u0110\u1ed3ng", "\u0110\u1ed3ng", "VND", new String[]{"\u20ab"}),
                        new CurrencyEntry("Central African CFA Franc", "Franc CFA", "XAF", new String[]{"FCFA"}),
                        new CurrencyEntry("East Caribbean Dollar", "East Caribbean Dollar", "XCD", new String[]{"$"}),
                        new CurrencyEntry("West African CFA Franc", "Franc CFA", "XOF", new String[]{"CFA"}),
                        new CurrencyEntry("CFP Franc", "Franc pacifique", "XPF", new String[]{"F"}),
                        new CurrencyEntry("Yemeni Rial", "\u0631\u064a\u0627\u0644 \u064a\u0645\u0646\u064a", "YER",
                                new String[]{"\ufdfc"}),
                        new CurrencyEntry("South African Rand", "Rand", "ZAR", new String[]{"R"})
                };
                // Arrays.asList returns a fixed-size list. Copying it into an ArrayList is what
                // lets the crypto entries be appended below; addAll on the asList view would throw
                // UnsupportedOperationException.
                ArrayList list = new ArrayList<>(Arrays.asList(currencies));
                CurrencyListFragment currencyListFragment = (CurrencyListFragment) this.target;
                int listType = currencyListFragment.titleMode;
                // Crypto currencies are offered except for list types 2 and 3.
                if (listType != 2 && listType != 3) {
                    CurrencyEntry[] cryptoCurrencies = new CurrencyEntry[]{
                            new CurrencyEntry("Bitcoin", "Bitcoin", "BTC", new String[]{"\u20bf", "BTC"}),
                            new CurrencyEntry("Ethereum", "Ethereum", "ETH", new String[]{"\u039e", "ETH"}),
                            new CurrencyEntry("Tether", "Tether", "USDT", new String[]{"\u20ae", "USDT"}),
                            new CurrencyEntry("BNB", "BNB", "BNB", new String[]{"BNB"}),
                            new CurrencyEntry("Solana", "Solana", "SOL", new String[]{"SOL"}),
                            new CurrencyEntry("XRP", "XRP", "XRP", new String[]{"\u2715", "XRP"}),
                            new CurrencyEntry("USD Coin", "USD Coin", "USDC", new String[]{"USDC"}),
                            new CurrencyEntry("Cardano", "Cardano", "ADA", new String[]{"\u20b3", "ADA"}),
                            new CurrencyEntry("Dogecoin", "Dogecoin", "DOGE", new String[]{"\u00d0", "DOGE"}),
                            new CurrencyEntry("Avalanche", "Avalanche", "AVAX", new String[]{"AVAX"}),
                            new CurrencyEntry("Chainlink", "Chainlink", "LINK", new String[]{"LINK"}),
                            new CurrencyEntry("Polkadot", "Polkadot", "DOT", new String[]{"DOT"}),
                            new CurrencyEntry("Polygon", "Polygon", "MATIC", new String[]{"MATIC"}),
                            new CurrencyEntry("Litecoin", "Litecoin", "LTC", new String[]{"\u0141", "LTC"}),
                            new CurrencyEntry("Bitcoin Cash", "Bitcoin Cash", "BCH", new String[]{"\u0243", "BCH"}),
                            new CurrencyEntry("Shiba Inu", "Shiba Inu", "SHIB", new String[]{"SHIB"}),
                            new CurrencyEntry("Uniswap", "Uniswap", "UNI", new String[]{"UNI"}),
                            new CurrencyEntry("Monero", "Monero", "XMR", new String[]{"\u0271", "XMR"}),
                            new CurrencyEntry("Stellar", "Stellar", "XLM", new String[]{"XLM"}),
                            new CurrencyEntry("Cosmos", "Cosmos", "ATOM", new String[]{"ATOM"})
                    };
                    list.addAll(Arrays.asList(cryptoCurrencies));
                }
                String preselected = currencyListFragment.preselectedValue;
                // A preselection such as "EUR - Euro" is cut to "EUR" before matching. A value
                // without " - " is used whole. A null or empty value never equals any code, so the
                // index falls back to 0.
                String selectedCode = !TextUtils.isEmpty(preselected) && preselected.contains(" - ")
                        ? preselected.split(" - ")[0] : preselected;
                // The empty-query path lists every entry, crypto included when listType allows it.
                if (TextUtils.isEmpty(str)) {
                    this.data = list;
                    int index;
                    for (index = 0; index < ((ArrayList) this.data).size(); index++) {
                        // This comparison is case-sensitive, unlike the equalsIgnoreCase match in
                        // filterItems.
                        if (((CurrencyEntry) ((ArrayList) this.data).get(index)).code.equals(selectedCode)) {
                            break;
                        }
                    }
                    // No matching code leaves index equal to size; it is reset so the caller gets
                    // a valid position.
                    if (index >= ((ArrayList) this.data).size()) {
                        index = 0;
                    }
                    return Math.max(index, 0);
                }
                this.data = new ArrayList<>();
                // Upper-casing with Locale.US keeps matching independent of the device language;
                // under a Turkish locale, for example, "i" would not upper-case to "I".
                String upperCase = str.toUpperCase(Locale.US);
                int size = list.size();
                for (int i1 = 0; i1 < size; i1++) {
                    CurrencyEntry currencyEntry = (CurrencyEntry) list.get(i1);
                    // Symbols are searched through Arrays.toString, which gives text like "[$, A$,
                    // AUD]". The brackets and the ", " separators are part of the searched text.
                    String symbols = Arrays.toString(currencyEntry.symbols);
                    Locale locale = Locale.US;
                    String upperSymbols = symbols.toUpperCase(locale);
                    if (currencyEntry.code.toUpperCase(locale).contains(upperCase) || upperSymbols.contains(upperCase)
                            || currencyEntry.name.toUpperCase(locale).contains(upperCase)
                            || currencyEntry.nativeName.toUpperCase(locale).contains(upperCase)) {
                        ((ArrayList) this.data).add(currencyEntry);
                    }
                }
                // Search results always start at position 0. The preselected entry is only looked
                // up when there is no query.
                return 0;
            }
            case 3:
                return filterItems();
            // Firebase Database and Play Billing internal jobs (libraries not served): out of the build.
//            case 4: {
//                rl3 syncTree = (rl3) this.target;
//                k42 layobuilder = syncTree.f;
//                gq2 path = (gq2) this.input;
//                gy2.a(path);
//                sl2 node = (sl2) this.data;
//                layobuilder.d();
//                return syncTree.c(new wo2(io2.e, path, node));
//            }
//            case 5: {
//                a50 fromMap = a50.k((HashMap) this.input);
//                rl3 syncTree2 = (rl3) this.target;
//                k42 layobuilder2 = syncTree2.f;
//                gq2 path2 = (gq2) this.data;
//                layobuilder2.d();
//                return syncTree2.c(new xf2(io2.e, path2, fromMap));
//            }
//            case 6:
//                return getBuyIntent();
//            case 7:
//                return acknowledgePurchase();
//            case 8:
//                return queryProductDetails();
//            // taskType 9 and any other unmatched value land here, and target is read as the
//            // billing client. Each outcome, including failure, is delivered through the rx2 in
//            // data, and call() returns null.
//            default: {
//                yq billingClient = (yq) this.target;
//                if (!billingClient.y()) {
//                    zzjd zzjdVar = zzjd.SERVICE_CONNECTION_NOT_READY;
//                    cr notReady = oz4.j;
//                    billingClient.C(9, notReady, zzjdVar);
//                    ((rx2) this.data).b(notReady, zzbw.zzk());
//                } else {
//                    String str2 = (String) this.input;
//                    // TextUtils.isEmpty is true for null too, so a null product type is rejected
//                    // together with an empty one.
//                    if (TextUtils.isEmpty(str2)) {
//                        zzc.zzo("BillingClient", "Please provide a valid product type.");
//                        zzjd zzjdVar = zzjd.EMPTY_PRODUCT_TYPE;
//                        cr emptyType = oz4.e;
//                        billingClient.C(9, emptyType, zzjdVar);
//                        ((rx2) this.data).b(emptyType, zzbw.zzk());
//                    } else {
//                        zzc.zzn("BillingClient", "Querying owned items, item type: ".concat(String.valueOf(str2)));
//                        ArrayList arrayList8 = new ArrayList();
//                        boolean z = billingClient.o;
//                        billingClient.z.getClass();
//                        billingClient.z.getClass();
//                        long j2 = billingClient.C;
//                        Bundle bundle3 = new Bundle();
//                        zzc.zzc(bundle3, billingClient.c, billingClient.d, j2);
//                        if (z) {
//                            bundle3.putBoolean("enablePendingPurchases", true);
//                        }
//                        // The token starts as null, so the first request asks for the first page.
//                        String str7 = null;
//                        aw3 purchasesResult;
//                        // Pages through the owned purchases until no continuation token is returned.
//                        pageLoop:
//                        while (true) {
//                            Bundle bundle4;
//                            try {
//                                zzap zzapVar;
//                                synchronized (billingClient.a) {
//                                    zzapVar = billingClient.i;
//                                }
//                                if (zzapVar == null) {
//                                    purchasesResult = billingClient.B(oz4.j, zzjd.SERVICE_RESET_TO_NULL,
//                                            "Service has been reset to null", null);
//                                    break;
//                                }
//                                // Without billingClient.o the older call is used, and the
//                                // enablePendingPurchases extra set above is not sent.
//                                if (!billingClient.o) {
//                                    bundle4 = zzapVar.zzh(3, billingClient.g.getPackageName(), str2, str7);
//                                } else {
//                                    // The first flag that is set among y, x and u picks 26, 24 or
//                                    // 19; with none set, 9 is used. The older zzh call above sends
//                                    // no extras bundle at all.
//                                    bundle4 = zzapVar.zzi(billingClient.y ? 26 : billingClient.x ? 24 : billingClient.u ? 19 : 9,
//                                            billingClient.g.getPackageName(), str2, str7, bundle3);
//                                }
//                            } catch (DeadObjectException e3) {
//                                purchasesResult = billingClient.B(oz4.j, zzjd.GET_PURCHASE_SERVICE_CALL_EXCEPTION,
//                                        "Got exception trying to get purchases try to reconnect", e3);
//                                break;
//                            } catch (Exception e4) {
//                                purchasesResult = billingClient.B(oz4.h, zzjd.GET_PURCHASE_SERVICE_CALL_EXCEPTION,
//                                        "Got exception trying to get purchases try to reconnect", e4);
//                                break;
//                            }
//                            // Every malformed-bundle case reports this same result, oz4.h; only
//                            // the zzjd reason tells them apart.
//                            cr errorResult = oz4.h;
//                            zzjd zzjdVar2;
//                            cr billingResult;
//                            if (bundle4 == null) {
//                                zzc.zzo("BillingClient", "getPurchase() got null owned items list");
//                                zzjdVar2 = zzjd.NULL_OWNED_ITEMS_LIST;
//                                billingResult = errorResult;
//                            } else {
//                                int zzb2 = zzc.zzb(bundle4, "BillingClient");
//                                String zzk = zzc.zzk(bundle4, "BillingClient");
//                                qf builder = cr.a();
//                                builder.b = zzb2;
//                                builder.d = zzk;
//                                billingResult = builder.d();
//                                if (zzb2 != 0) {
//                                    zzc.zzo("BillingClient", "getPurchase() failed. Response code: " + zzb2);
//                                    zzjdVar2 = zzjd.BILLING_RESULT_RECEIVED_FROM_PHONESKY;
//                                } else if (bundle4.containsKey("INAPP_PURCHASE_ITEM_LIST")
//                                        && bundle4.containsKey("INAPP_PURCHASE_DATA_LIST")
//                                        && bundle4.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
//                                    ArrayList<String> stringArrayList2 = bundle4.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
//                                    ArrayList<String> stringArrayList3 = bundle4.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
//                                    ArrayList<String> stringArrayList4 = bundle4.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
//                                    if (stringArrayList2 == null) {
//                                        zzc.zzo("BillingClient", "Bundle returned from getPurchase() contains null SKUs list.");
//                                        zzjdVar2 = zzjd.NULL_SKUS_LIST;
//                                        billingResult = errorResult;
//                                    } else if (stringArrayList3 == null) {
//                                        zzc.zzo("BillingClient", "Bundle returned from getPurchase() contains null purchases list.");
//                                        zzjdVar2 = zzjd.NULL_PURCHASES_LIST;
//                                        billingResult = errorResult;
//                                    } else if (stringArrayList4 != null) {
//                                        // Reached only when the response code is 0 and all three
//                                        // lists are present and non-null. Every other outcome
//                                        // keeps a failing result.
//                                        billingResult = oz4.i;
//                                        zzjdVar2 = zzjd.REASON_UNSPECIFIED;
//                                    } else {
//                                        zzc.zzo("BillingClient", "Bundle returned from getPurchase() contains null signatures list.");
//                                        zzjdVar2 = zzjd.NULL_SIGNATURES_LIST;
//                                        billingResult = errorResult;
//                                    }
//                                } else {
//                                    zzc.zzo("BillingClient", "Bundle returned from getPurchase() doesn't contain required fields.");
//                                    zzjdVar2 = zzjd.MISSING_REQUIRED_PURCHASE_KEY;
//                                    billingResult = errorResult;
//                                }
//                            }
//                            // This is an identity comparison, so only the shared oz4.i instance
//                            // counts as success. A result built by the builder above only survives
//                            // when the response code is nonzero, and then it ends the loop as a
//                            // failure.
//                            if (billingResult != oz4.i) {
//                                purchasesResult = billingClient.B(billingResult, zzjdVar2, "Purchase bundle invalid", null);
//                                break;
//                            }
//                            ArrayList<String> stringArrayList5 = bundle4.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
//                            ArrayList<String> stringArrayList6 = bundle4.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
//                            ArrayList<String> stringArrayList7 = bundle4.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
//                            boolean emptyTokenFound = false;
//                            // The three lists are read in parallel by index, so they are expected
//                            // to have equal lengths. The data list decides how many entries are
//                            // read.
//                            for (int i10 = 0; i10 < stringArrayList6.size(); i10++) {
//                                String str8 = stringArrayList6.get(i10);
//                                String str9 = stringArrayList7.get(i10);
//                                zzc.zzn("BillingClient", "Sku is owned: ".concat(String.valueOf(stringArrayList5.get(i10))));
//                                Purchase purchase;
//                                try {
//                                    purchase = new Purchase(str8, str9);
//                                } catch (JSONException e2) {
//                                    purchasesResult = billingClient.B(oz4.h, zzjd.ERROR_DECODING_PURCHASE_DATA,
//                                            "Got an exception trying to decode the purchase!", e2);
//                                    // The label leaves the paging loop, not just this for loop, so
//                                    // one undecodable purchase discards the purchases already
//                                    // gathered from earlier pages.
//                                    break pageLoop;
//                                }
//                                // A purchase with an empty token is still added to the result. The
//                                // problem is only logged, and reported once per page after the
//                                // loop.
//                                if (TextUtils.isEmpty(purchase.a())) {
//                                    zzc.zzo("BillingClient", "BUG: empty/null token!");
//                                    emptyTokenFound = true;
//                                }
//                                arrayList8.add(purchase);
//                            }
//                            // Reported once per page, however many empty tokens that page held.
//                            if (emptyTokenFound) {
//                                billingClient.C(9, errorResult, zzjd.EMPTY_PURCHASE_TOKEN);
//                            }
//                            // A missing or empty continuation token ends paging with success.
//                            // arrayList8 then holds the purchases from every page, in the order
//                            // the pages arrived.
//                            str7 = bundle4.getString("INAPP_CONTINUATION_TOKEN");
//                            zzc.zzn("BillingClient", "Continuation token: ".concat(String.valueOf(str7)));
//                            if (TextUtils.isEmpty(str7)) {
//                                purchasesResult = new aw3(17, oz4.i, arrayList8, false);
//                                break;
//                            }
//                        }
//                        // If the result carries no list, the consumer receives zzbw.zzk() instead,
//                        // so it is never given null.
//                        List list = (List) purchasesResult.b;
//                        rx2 resultConsumer = (rx2) this.data;
//                        cr billingResult2 = (cr) purchasesResult.c;
//                        if (list != null) {
//                            resultConsumer.b(billingResult2, list);
//                            return null;
//                        }
//                        resultConsumer.b(billingResult2, zzbw.zzk());
//                        return null;
//                    }
//                }
//                return null;
//            }
            default:
                return null;
        }
    }

    /**
     * Job 2 fills a CurrencyListFragment; every other type is treated as a CurrencySearchFragment.
     * Nothing happens when the fragment's root view or its list is gone.
     */
    public void updateListView(Integer num) {
        switch (this.taskType) {
            case 2: {
                CurrencyListFragment currencyListFragment = (CurrencyListFragment) this.target;
                View view = currencyListFragment.rootView;
                if (view == null) {
                    return;
                }
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_list_items);
                if (recyclerView == null) {
                    return;
                }
                ArrayList arrayList = (ArrayList) this.data;
                // A null or empty result hides the list and shows "-" in the empty-message view.
                if (arrayList == null || arrayList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    TextView textView = (TextView) currencyListFragment.rootView.findViewById(R.id.textview_list_empty_message);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("-");
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                currencyListFragment.rootView.findViewById(R.id.textview_list_empty_message).setVisibility(View.GONE);
                recyclerView.setAdapter(new CurrencyLanguageAdapter(currencyListFragment, (ArrayList) this.data));
                recyclerView.scrollToPosition(num);
                return;
            }
            default: {
                LanguageListFragment currencySearchFragment = (LanguageListFragment) this.target;
                View view2 = currencySearchFragment.rootView;
                if (view2 == null) {
                    return;
                }
                RecyclerView recyclerView2 = (RecyclerView) view2.findViewById(R.id.recyclerview_list_items);
                if (recyclerView2 == null) {
                    return;
                }
                List list = (List) this.data;
                // Same empty-list handling as job 2: the list is hidden and "-" is shown.
                if (list == null || list.isEmpty()) {
                    recyclerView2.setVisibility(View.GONE);
                    TextView textView2 = (TextView) currencySearchFragment.rootView.findViewById(R.id.textview_list_empty_message);
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText("-");
                    return;
                }
                recyclerView2.setVisibility(View.VISIBLE);
                currencySearchFragment.rootView.findViewById(R.id.textview_list_empty_message).setVisibility(View.GONE);
                recyclerView2.setAdapter(new CurrencyLanguageAdapter(currencySearchFragment, (List) this.data));
                recyclerView2.scrollToPosition(num);
                return;
            }
        }
    }

    /** Appends the file name to the ";;"-separated list of photos not yet saved to Dropbox. */
    public void addPhotoNotSaved(Context context, String s) {
        AppContext.appPrefs.getClass();
        String string = AppUtils2.getPrefs(context).getString("photo_not_saved_dropbox", "");
        // Names are joined with ";;". For example, "a.jpg" then "b.jpg" gives "a.jpg;;b.jpg". A
        // name that is already present is appended again.
        String s1 = !TextUtils.isEmpty(string) ? string.concat(";;" + s) : s;
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        BundleUtils.editPreferences(AppContext.appPrefs, context, "com.valrotor.easybudget.prefs_common", 0)
                .putString("photo_not_saved_dropbox", s1).apply();
    }
}
