/*
 * Holds the signals for one ad request as public fields, each tagged with the JsonKey it belongs
 * under. The constructor gives every field an explicit default. Most references start null and
 * primitives start at zero or false. Each final collection or nested signal object is created
 * empty, so it is never null. Callers fill fields directly, while the three private fields change
 * only through the setter and the two mark methods at the end.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdRequestParams {
    /**
     * Starts as the string "0" rather than null, one of the few string fields with a non-null
     * default.
     */
    @JsonKey("adid_p")
    public String adidP;
    /**
     * Final, so the reference stays the empty list made in the constructor; the list itself is
     * mutable, so entries can be added but the list cannot be replaced.
     */
    @JsonKey("valid_ad_sizes")
    public final ArrayList<AdSizeEntry> validAdSizes;
    @JsonKey("is_greater_than_max_allowed_banner_size")
    public boolean isGreaterThanMaxAllowedBannerSize;
    @JsonKey("rafmt")
    public String rafmt;
    /**
     * Boxed Boolean, so besides true and false it can stay null, which is its default; the same
     * holds for every boxed field below, unlike primitives that start at 0 or false.
     */
    @JsonKey("inline_adaptive_slot")
    public Boolean inlineAdaptiveSlot;
    @JsonKey("format")
    public String format;
    @JsonKey("fluid")
    public String fluid;
    @JsonKey("sz")
    public String size;
    /**
     * The float density and the int screen and unit sizes below all default to 0, so an object
     * built without filling them holds zeros, never a missing value.
     */
    @JsonKey("u_sd")
    public float screenDensity;
    @JsonKey("sw")
    public int screenWidth;
    @JsonKey("sh")
    public int screenHeight;
    @JsonKey("u_w")
    public int unitWidth;
    @JsonKey("u_h")
    public int unitHeight;
    @JsonKey("u_so")
    public String screenOrientation;
    /**
     * Defaults to an empty string, not null.
     */
    @JsonKey("slotname")
    public String slotName;
    @JsonKey("rbv")
    public Boolean rbv;
    @JsonKey("rbi")
    public Boolean rbi;
    /**
     * Kept as a primitive long, so it reads 0 until set and has no null state.
     */
    @JsonKey("start_signals_timestamp")
    public long startSignalsTimestamp;
    /**
     * Not final and null by default, unlike adTypes and androidPermissions, which start as empty
     * lists; code adding keywords must create the list first.
     */
    @JsonKey("kw")
    public ArrayList<String> keywords;
    /**
     * The four sam_* and the four rc_* values are boxed Integers, each null until assigned.
     */
    @JsonKey("sam_l")
    public Integer samLeft;
    @JsonKey("sam_t")
    public Integer samTop;
    @JsonKey("sam_r")
    public Integer samRight;
    @JsonKey("sam_b")
    public Integer samBottom;
    @JsonKey("rc_tl")
    public Integer rcTopLeft;
    @JsonKey("rc_tr")
    public Integer rcTopRight;
    @JsonKey("rc_bl")
    public Integer rcBottomLeft;
    @JsonKey("rc_br")
    public Integer rcBottomRight;
    /**
     * Primitive int defaulting to 0; tagForUnderAgeOfConsent follows the same pattern, while tfat
     * right below is boxed and starts null.
     */
    @JsonKey("tag_for_child_directed_treatment")
    public int tagForChildDirectedTreatment;
    @JsonKey("tfat")
    public Integer tfat;
    @JsonKey("eco")
    public JsonData eco;
    @JsonKey("test_request")
    public boolean testRequest;
    @JsonKey("d_imp_hdr")
    public boolean dImpHdr;
    @JsonKey("ppid")
    public String ppid;
    @JsonKey("url")
    public String url;
    /**
     * The Set and Map fields here start null; nothing in this class creates them.
     */
    @JsonKey("neighboring_content_urls")
    public Set<String> neighboringContentUrls;
    @JsonKey("custom_targeting")
    public Map<String, String> customTargeting;
    @JsonKey("request_agent")
    public String requestAgent;
    @JsonKey("tag_for_under_age_of_consent")
    public int tagForUnderAgeOfConsent;
    @JsonKey("max_ad_content_rating")
    public String maxAdContentRating;
    @JsonKey("arek")
    public String arek;
    /**
     * Starts as an empty string instead of null.
     */
    @JsonKey("ms")
    public String ms;
    /**
     * Final and created empty in the constructor, so callers can add to it without a null check.
     */
    @JsonKey("ad_types")
    public final ArrayList<String> adTypes;
    /**
     * Declared as Map, but the constructor always assigns a LinkedHashMap, so iteration returns
     * adapters in insertion order.
     */
    @JsonKey("installed_adapter_data")
    public final Map<String, AdapterData> installedAdapterData;
    @JsonKey("app_switched")
    public Boolean appSwitched;
    @JsonKey("android_permissions")
    public final ArrayList<String> androidPermissions;
    /**
     * Final nested object built with PiiSignals(0) in the constructor; since the reference cannot
     * change, its contents can only be changed in place.
     */
    @JsonKey("pii")
    public final PiiSignals pii;
    @JsonKey("quality_signals")
    public QualitySignals qualitySignals;
    @JsonKey("am")
    public int am;
    @JsonKey("ma")
    public boolean ma;
    @JsonKey("sp")
    public boolean sp;
    @JsonKey("muv")
    public int muv;
    @JsonKey("muv_min")
    public Integer muvMin;
    @JsonKey("muv_max")
    public Integer muvMax;
    @JsonKey("muv_percent")
    public Double muvPercent;
    @JsonKey("rm")
    public int rm;
    @JsonKey("riv")
    public int riv;
    @JsonKey("android_app_volume")
    public float androidAppVolume;
    @JsonKey("android_app_muted")
    public boolean androidAppMuted;
    /**
     * Final like pii and sdkEnv: created in the constructor and never replaced.
     */
    @JsonKey("device")
    public final DeviceSignals device;
    @JsonKey("cldut")
    public long cldut;
    /**
     * Each forwarded value has a string field and an object-typed field (fwdCld/fwdCldObj,
     * fwdCommonCld/fwdCommonCldObj); all four start null, and this class does not keep them in
     * step.
     */
    @JsonKey("fwd_cld")
    public String fwdCld;
    @JsonKey("fwd_cld_obj")
    public ForwardedConfig fwdCldObj;
    @JsonKey("fwd_common_cld")
    public String fwdCommonCld;
    @JsonKey("fwd_common_cld_obj")
    public JsonData fwdCommonCldObj;
    /**
     * Starts as an empty Bundle, not null, but unlike the final fields it may be reassigned.
     */
    @JsonKey("shared_pref")
    public Bundle sharedPref;
    @JsonKey("gct")
    public String gct;
    @JsonKey("de")
    public String de;
    @JsonKey("collect_response_logs")
    public Boolean collectResponseLogs;
    @JsonKey("test_mode")
    public int testMode;
    @JsonKey("linked_device")
    public int linkedDevice;
    @JsonKey("inspector_extras")
    public String inspectorExtras;
    @JsonKey("risd")
    public Integer risd;
    @JsonKey("omid_v")
    public String omidVersion;
    @JsonKey("client_omid_v")
    public String clientOmidVersion;
    @JsonKey("client_omid_p")
    public String clientOmidP;
    /**
     * Empty string by default, not null.
     */
    @JsonKey("pn")
    public String packageName;
    @JsonKey("vc")
    public Integer versionCode;
    @JsonKey("an")
    public String an;
    @JsonKey("vnm")
    public String versionName;
    @JsonKey("dl")
    public String dl;
    @JsonKey("request_id")
    public String requestId;
    @JsonKey("rtb")
    public String rtb;
    /**
     * The only field without a JsonKey annotation; it is a raw List and starts null.
     */
    public List extraItems;
    @JsonKey("gmp_app_id")
    public String gmpAppId;
    @JsonKey("fbs_aiid")
    public String fbsAiid;
    @JsonKey("fbs_aeid")
    public String fbsAeid;
    @JsonKey("apm_id_origin")
    public String apmIdOrigin;
    @JsonKey("app_wp_code")
    public String appWpCode;
    @JsonKey("app_code")
    public String appCode;
    /**
     * Empty string by default, not null.
     */
    @JsonKey("js")
    public String js;
    /**
     * Final and set to false in the only constructor, so it is false on every instance.
     */
    @JsonKey("is_nonagon")
    public final boolean isNonagon;
    /**
     * Defaults to true, the only primitive boolean in this class that does not start false.
     */
    @JsonKey("is_decagon")
    public boolean isDecagon;
    @JsonKey("extra_caps")
    public String extraCaps;
    @JsonKey("target_api")
    public Integer targetApi;
    @JsonKey("ev")
    public String ev;
    /**
     * Final, created with SdkEnvironment(0) in the constructor.
     */
    @JsonKey("sdk_env")
    public final SdkEnvironment sdkEnv;
    @JsonKey("cog")
    public Boolean cog;
    @JsonKey("coh")
    public Boolean coh;
    @JsonKey("gl")
    public String gl;
    @JsonKey("dgl")
    public String dgl;
    @JsonKey("simulator")
    public Boolean simulator;
    @JsonKey("is_latchsky")
    public boolean isLatchsky;
    @JsonKey("hl")
    public String hl;
    /**
     * A final empty list, while hl just above is a nullable string; the two are set independently.
     */
    @JsonKey("hl_list")
    public final ArrayList<String> hlList;
    @JsonKey("dlc")
    public String dlc;
    @JsonKey("mv")
    public String mv;
    @JsonKey("submodel")
    public String submodel;
    @JsonKey("is_bstar")
    public Boolean isBstar;
    @JsonKey("build_api_level")
    public Integer buildApiLevel;
    @JsonKey("carrier")
    public String carrier;
    @JsonKey("cnt")
    public Integer cnt;
    @JsonKey("gnt")
    public Integer gnt;
    @JsonKey("pt")
    public Integer pt;
    @JsonKey("eid")
    public String eid;
    @JsonKey("support_transparent_background")
    public Boolean supportTransparentBackground;
    @JsonKey("session_id")
    public String sessionId;
    @JsonKey("ad_unit_quality_signals")
    public AdUnitQualitySignals adUnitQualitySignals;
    /**
     * Null by default, unlike sharedPref, which starts as an empty Bundle.
     */
    @JsonKey("extras")
    public Bundle extras;
    @JsonKey("native_version")
    public Integer nativeVersion;
    @JsonKey("native_templates")
    public List<String> nativeTemplates;
    @JsonKey("native_custom_templates")
    public List<String> nativeCustomTemplates;
    @JsonKey("enable_native_media_orientation")
    public Boolean enableNativeMediaOrientation;
    @JsonKey("native_media_orientation")
    public String nativeMediaOrientation;
    @JsonKey("use_custom_mute")
    public Boolean useCustomMute;
    @JsonKey("ccg_on")
    public Boolean ccgOn;
    @JsonKey("sccg_dir")
    public Integer sccgDir;
    @JsonKey("sccg_tap")
    public Boolean sccgTap;
    @JsonKey("video")
    public VideoSignals video;
    @JsonKey("disable_image_loading")
    public Boolean disableImageLoading;
    @JsonKey("preferred_ad_choices_position")
    public Integer preferredAdChoicesPosition;
    @JsonKey("nrwv")
    public Integer nrwv;
    @JsonKey("topics")
    public String topics;
    @JsonKey("atps")
    public Integer atps;
    @JsonKey("aos")
    public int aos;
    @JsonKey("ibrr")
    public Boolean ibrr;
    @JsonKey("iconad")
    public Boolean iconAd;
    @JsonKey("iconad_placement")
    public Integer iconAdPlacement;
    @JsonKey("correlation_id")
    public String correlationId;
    @JsonKey("uses_media_view")
    public Boolean usesMediaView;
    @JsonKey("ins_pn")
    public String insPn;
    @JsonKey("ini_pn")
    public String iniPn;
    @JsonKey("signal_type")
    public String signalType;
    @JsonKey("scar")
    public Boolean scar;
    @JsonKey("ppt_p13n")
    public Integer pptP13n;
    @JsonKey("lft")
    public Integer lft;
    @JsonKey("p_signals")
    public Map<String, String> pSignals;
    @JsonKey("is_sdk_preload")
    public Boolean isSdkPreload;
    @JsonKey("dspct")
    public Integer dspct;
    @JsonKey("l_signals")
    public JsonData lSignals;
    @JsonKey("parent_ad_config")
    public ParentAdConfig parentAdConfig;
    @JsonKey("m_state")
    public Map<String, String> mState;
    @JsonKey("max_num_ads")
    public Integer maxNumAds;
    @JsonKey("csrb_output")
    public CsrbOutput csrbOutput;
    @JsonKey("parent_common_config")
    public ParentCommonConfig parentCommonConfig;
    /**
     * Private, so inside this class only setTsi writes it; it starts null.
     */
    @JsonKey("tsi")
    private Long tsi;
    /**
     * Private; only markS2sRr sets it, and always to 1.
     */
    @JsonKey("s2s_rr")
    private Integer s2sRr;
    /**
     * Private; only markIc sets it, and only to TRUE.
     */
    @JsonKey("ic")
    private Boolean ic;
    @JsonKey("isi")
    public Boolean isi;
    @JsonKey("max_shd_s")
    public Integer maxShdS;
    @JsonKey("max_w")
    public Integer maxW;
    @JsonKey("max_h")
    public Integer maxH;
    @JsonKey("pcr")
    public Boolean pcr;

    /**
     * Builds the collections and nested objects first, then assigns every field in declaration
     * order, so each final field receives its one value here.
     */
    public AdRequestParams() {
        ArrayList<AdSizeEntry> adSizes = new ArrayList<>();
        ArrayList<String> adTypeList = new ArrayList<>();
        LinkedHashMap<String, AdapterData> adapterData = new LinkedHashMap<>();
        ArrayList<String> permissions = new ArrayList<>();
        PiiSignals piiSignals = new PiiSignals(0);
        DeviceSignals deviceSignals = new DeviceSignals(0);
        Bundle bundle = new Bundle();
        SdkEnvironment environment = new SdkEnvironment(0);
        ArrayList<String> languages = new ArrayList<>();
        // String defaults differ: adidP gets "0", and slotName, ms, packageName and js get empty
        // strings; every other String field gets null.
        adidP = "0";
        validAdSizes = adSizes;
        isGreaterThanMaxAllowedBannerSize = false;
        rafmt = null;
        inlineAdaptiveSlot = null;
        format = null;
        fluid = null;
        size = null;
        screenDensity = 0.0F;
        screenWidth = 0;
        screenHeight = 0;
        unitWidth = 0;
        unitHeight = 0;
        screenOrientation = null;
        slotName = "";
        rbv = null;
        rbi = null;
        startSignalsTimestamp = 0L;
        keywords = null;
        samLeft = null;
        samTop = null;
        samRight = null;
        samBottom = null;
        rcTopLeft = null;
        rcTopRight = null;
        rcBottomLeft = null;
        rcBottomRight = null;
        tagForChildDirectedTreatment = 0;
        tfat = null;
        eco = null;
        testRequest = false;
        dImpHdr = false;
        ppid = null;
        url = null;
        neighboringContentUrls = null;
        customTargeting = null;
        requestAgent = null;
        tagForUnderAgeOfConsent = 0;
        maxAdContentRating = null;
        arek = null;
        ms = "";
        adTypes = adTypeList;
        installedAdapterData = adapterData;
        appSwitched = null;
        androidPermissions = permissions;
        pii = piiSignals;
        qualitySignals = null;
        am = 0;
        ma = false;
        sp = false;
        muv = 0;
        muvMin = null;
        muvMax = null;
        muvPercent = null;
        rm = 0;
        riv = 0;
        androidAppVolume = 0.0F;
        androidAppMuted = false;
        device = deviceSignals;
        cldut = 0L;
        fwdCld = null;
        fwdCldObj = null;
        fwdCommonCld = null;
        fwdCommonCldObj = null;
        sharedPref = bundle;
        gct = null;
        de = null;
        collectResponseLogs = null;
        testMode = 0;
        linkedDevice = 0;
        inspectorExtras = null;
        risd = null;
        omidVersion = null;
        clientOmidVersion = null;
        clientOmidP = null;
        packageName = "";
        versionCode = null;
        an = null;
        versionName = null;
        dl = null;
        requestId = null;
        rtb = null;
        extraItems = null;
        gmpAppId = null;
        fbsAiid = null;
        fbsAeid = null;
        apmIdOrigin = null;
        appWpCode = null;
        appCode = null;
        js = "";
        isNonagon = false;
        isDecagon = true;
        extraCaps = null;
        targetApi = null;
        ev = null;
        sdkEnv = environment;
        cog = null;
        coh = null;
        gl = null;
        dgl = null;
        simulator = null;
        isLatchsky = false;
        hl = null;
        hlList = languages;
        dlc = null;
        mv = null;
        submodel = null;
        isBstar = null;
        buildApiLevel = null;
        carrier = null;
        cnt = null;
        gnt = null;
        pt = null;
        eid = null;
        supportTransparentBackground = null;
        sessionId = null;
        adUnitQualitySignals = null;
        extras = null;
        nativeVersion = null;
        nativeTemplates = null;
        nativeCustomTemplates = null;
        enableNativeMediaOrientation = null;
        nativeMediaOrientation = null;
        useCustomMute = null;
        ccgOn = null;
        sccgDir = null;
        sccgTap = null;
        video = null;
        disableImageLoading = null;
        preferredAdChoicesPosition = null;
        nrwv = null;
        topics = null;
        atps = null;
        aos = 0;
        ibrr = null;
        iconAd = null;
        iconAdPlacement = null;
        correlationId = null;
        usesMediaView = null;
        insPn = null;
        iniPn = null;
        signalType = null;
        scar = null;
        pptP13n = null;
        lft = null;
        pSignals = null;
        isSdkPreload = null;
        dspct = null;
        lSignals = null;
        parentAdConfig = null;
        mState = null;
        maxNumAds = null;
        csrbOutput = null;
        parentCommonConfig = null;
        tsi = null;
        s2sRr = null;
        ic = null;
        isi = null;
        maxShdS = null;
        maxW = null;
        maxH = null;
        pcr = null;
    }

    /**
     * Passing null returns the field to its constructor default; this class has no getter for it.
     */
    public final void setTsi(Long value) {
        tsi = value;
    }

    /**
     * One-way: no method here sets ic back to null or false, so calling it again has no further
     * effect.
     */
    public final void markIc() {
        ic = Boolean.TRUE;
    }

    /**
     * Always writes 1, so repeated calls change nothing; no method clears it again.
     */
    public final void markS2sRr() {
        s2sRr = 1;
    }
}
