package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import androidx.work.impl.WorkDatabase;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for JSON flattening, card balances, styled resources, APK signature checks and
 * WorkManager storage, plus abstract hooks for subclasses.
 */
public abstract class AppHelpers {
    /**
     * These stay null until the first isWearOsDevice call fills them.
     */
    public static Boolean hasWatchFeature;
    public static Boolean hasCnFeature;
    public static Boolean cachedFeatureFlag;
    public static Boolean cachedSystemFeature;
    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    public static final Continuation2[] EMPTY_ARRAY = new Continuation2[0];
    */
    public static final Object LOCK = new Object();
    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    public static final SharedHelper sharedHelper = new SharedHelper();
    public static final TaskPool sharedCounter = new TaskPool(28);
    public static final ApiFeature IS_USER_VERIFYING_PLATFORM_AUTHENTICATOR_AVAILABLE_FOR_CREDENTIAL = new ApiFeature(
            "is_user_verifying_platform_authenticator_available_for_credential", 1L);
    public static final ApiFeature IS_USER_VERIFYING_PLATFORM_AUTHENTICATOR_AVAILABLE = new ApiFeature(
            "is_user_verifying_platform_authenticator_available", 1L);
    public static final ApiFeature PRIVILEGED_API_LIST_CREDENTIALS = new ApiFeature("privileged_api_list_credentials", 2L);
    public static final ApiFeature GET_BROWSER_HYBRID_CLIENT_SIGN_PENDING_INTENT = new ApiFeature(
            "get_browser_hybrid_client_sign_pending_intent", 1L);
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Renders a node as flat text. Object members become key, v() and value, joined by u(); array
     * elements are joined by o(). When r() is positive, a child whose text is longer is dropped.
     * Strings come out unquoted, booleans as 1 or 0, anything else via toString().
     */
    /*
    public static String flattenToString(JsonNode node, dramerex.b21 options) {
        // If the joined text is empty or consists only of the first character of o(), the result
        // stays "".
        CharSequence trimmed = "";
        if (node instanceof g12) {
            g12 jsonObject = node.asObjectNode();
            int limit = options.G() ? options.x() : -1;
            ArrayList parts = new ArrayList<>();
            KeyIterator iterator = (KeyIterator) jsonObject.a.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.nextNode().key;
                JsonNode child = jsonObject.E(key);
                String value = flattenToString(child, options);
                String part;
                if (options.r() > 0 && value.length() > options.r()) {
                    part = null;
                } else {
                    part = ComputeUtils.concat3(key, options.v(), value);
                }
                if (part != null) {
                    parts.add(part);
                }
            }
            String joined = CollectionJoiner.joinToString(parts, options.u(), null, null, limit, null, 38);
            // Drop trailing separator characters
            for (int index = joined.length() - 1; index >= 0; index--) {
                if (joined.charAt(index) != options.o().charAt(0)) {
                    trimmed = joined.subSequence(0, index + 1);
                    break;
                }
            }
            return trimmed.toString();
        }
        if (node instanceof o02) {
            o02 jsonArray = node.asArrayNode();
            int limit = options.G() ? options.x() : -1;
            ArrayList parts = new ArrayList<>();
            ArrayList elements = jsonArray.a;
            int size = elements.size();
            for (int index = 0; index < size; index++) {
                JsonNode element = (JsonNode) elements.get(index);
                String value = flattenToString(element, options);
                if (options.r() > 0 && value.length() > options.r()) {
                    value = null;
                }
                if (value != null) {
                    parts.add(value);
                }
            }
            String joined = CollectionJoiner.joinToString(parts, options.o(), null, null, limit, null, 38);
            // Drop trailing separator characters
            for (int index = joined.length() - 1; index >= 0; index--) {
                if (joined.charAt(index) != options.o().charAt(0)) {
                    trimmed = joined.subSequence(0, index + 1);
                    break;
                }
            }
            return trimmed.toString();
        }
        boolean isPrimitive = node instanceof n12;
        if (isPrimitive && node.asPrimitive().a instanceof String) {
            return node.asString();
        }
        if (isPrimitive && node.asPrimitive().a instanceof Boolean) {
            return node.asPrimitive().b() ? "1" : "0";
        }
        return node.toString();
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Factories that are already thread-safe or synchronized are returned as they are, so repeated
     * calls never nest wrappers.
     */
    /*
    public static final BaseFactory ensureWrapped(BaseFactory baseFactory) {
        return ((baseFactory instanceof ThreadSafeFactory) || (baseFactory instanceof SynchronizedFactory)) ? baseFactory
                : new SynchronizedFactory(baseFactory);
    }
    */

    /**
     * Integer division rounded toward positive infinity, because the mode is fixed at CEILING.
     * Example: 7 / 2 gives 4 and -7 / 2 gives -3. Division by zero throws.
     */
    public static int divideWithRounding(int dividend, int divisor) {
        RoundingMode roundingMode = RoundingMode.CEILING;
        if (divisor == 0) {
            throw new ArithmeticException("/ by zero");
        }
        int quotient = dividend / divisor;
        int remainder = dividend - divisor * quotient;
        if (remainder == 0) {
            return quotient;
        }
        // The sign bit of dividend ^ divisor, or-ed with 1, gives 1 for a positive exact quotient
        // and -1 for a negative one. Example: -7 and 2 give -1.
        int signum = ((dividend ^ divisor) >> 31) | 1;
        switch (roundingMode) {
            case UNNECESSARY:
                throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
            case DOWN:
                return quotient;
            case FLOOR:
                return signum < 0 ? quotient + signum : quotient;
            case UP:
                return quotient + signum;
            case CEILING:
                return signum > 0 ? quotient + signum : quotient;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
                int absRemainder = Math.abs(remainder);
                int distanceToHalf = absRemainder - (Math.abs(divisor) - absRemainder);
                return distanceToHalf > 0 ? quotient + signum : quotient;
            }
            default:
                throw new AssertionError();
        }
    }

    /**
     * Two nulls are equal, and a null first argument equals only null.
     */
    public static boolean equalsNullSafe(Object first, Object second) {
        return first == second || (first != null && first.equals(second));
    }

    /**
     * Sums card expenses from time 0 to the end of the previous period. The database is closed
     * before returning.
     */
    public static double computeCardBalance(Context context, CreditCard card) {
        long[] periodBounds = card.periodBounds(-1);
        BudgetDatabase budgetDatabase = new BudgetDatabase(context); budgetDatabase.openWritableDatabase();
        double sumExpenses = budgetDatabase.sumWithCategories(card.name, 0L, periodBounds[1], null, false);
        budgetDatabase.close();
        return sumExpenses;
    }

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * A missing index, a zero resource id or a null lookup all fall back to styleAttributes.
     */
    /*
    public static ColorStateList resolveColorStateList(Context context, StyleAttributes styleAttributes, int index) {
        TypedArray typedArray = (TypedArray) styleAttributes.typedArray;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = Appender.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return styleAttributes.fallbackColorStateList(index);
    }

    public static ColorStateList resolveColorStateListFromArray(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = Appender.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int index, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        // A theme attribute reference is resolved against the current theme
        if (typedArray.getValue(index, typedValue) && typedValue.type == 2) {
            TypedArray themeAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
            int dimensionPixelSize = themeAttributes.getDimensionPixelSize(0, defaultValue);
            // The styled attributes are recycled before returning, as TypedArray requires.
            themeAttributes.recycle();
            return dimensionPixelSize;
        }
        return typedArray.getDimensionPixelSize(index, defaultValue);
    }

    public static Drawable resolveDrawable(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = ArrayUtils.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * The EMPTY sentinel logs a warning and yields null. Anything else is cast, so a wrong type
     * throws ClassCastException.
     */
    /*
    public static final TimedSegment requireSegment(Object obj) {
        if (obj != SegmentSentinel.EMPTY) {
            return (TimedSegment) obj;
        }
        LogUtils.logWarning("Does not contain segment");
        return null;
    }
    */

    public static String statusCodeToString(int statusCode) {
        switch (statusCode) {
            case -1:
                return "SUCCESS_CACHE";
            case 0:
                return "SUCCESS";
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 5:
                return "INVALID_ACCOUNT";
            case 6:
                return "RESOLUTION_REQUIRED";
            case 7:
                return "NETWORK_ERROR";
            case 8:
                return "INTERNAL_ERROR";
            case 10:
                return "DEVELOPER_ERROR";
            case 13:
                return "ERROR";
            case 14:
                return "INTERRUPTED";
            case 15:
                return "TIMEOUT";
            case 16:
                return "CANCELED";
            case 17:
                return "API_NOT_CONNECTED";
            case 18:
                return "DEAD_CLIENT";
            case 19:
                return "REMOTE_EXCEPTION";
            case 20:
                return "CONNECTION_SUSPENDED_DURING_CALL";
            case 21:
                return "RECONNECTION_TIMED_OUT_DURING_UPDATE";
            case 22:
                return "RECONNECTION_TIMED_OUT";
            default: {
                // 21 is the length of the "unknown status code: " prefix, so the builder needs no
                // resizing.
                int length = String.valueOf(statusCode).length();
                return ComputeUtils.appendAndBuild(new StringBuilder(length + 21), "unknown status code: ", statusCode);
            }
        }
    }

    /**
     * Returns the card balance and a projected balance. When card.mode is 1 the projection adds
     * filtered totals over the period; otherwise both values are the same.
     */
    public static DateRange computeCardSummary(BudgetDatabase budgetDatabase, CreditCard card) {
        int paymentDay = card.paymentDay;
        double balance = card.value;
        long[] periodBounds;
        if (paymentDay > 0) {
            // A positive paymentDay spans time 0 to one year ahead, since 31536000000 ms is 365
            // days. The stored balance is kept as is.
            periodBounds = new long[]{0L, System.currentTimeMillis() + 31536000000L};
        } else {
            periodBounds = card.periodBounds(0);
            long[] previousPeriodBounds = card.periodBounds(-1);
            // 9999999999999L serves as an open upper time bound in milliseconds.
            double totalByAccount = budgetDatabase.sumTotal(card.name, true, periodBounds[0], 9999999999999L,
                    null, true, false);
            double billTotal = budgetDatabase.sumWithCategories(card.name, previousPeriodBounds[1], 9999999999999L,
                    "CCARD_Manual_Bill, CCARD_Monthly_Bill", false);
            double d = totalByAccount - billTotal;
            double d2 = balance - totalByAccount + billTotal;
            // When d2 is positive, d2 + d equals card.balance, because totalByAccount and
            // billTotal cancel out. Example: balance 100, total -80 and bills 30 give d2 = 210 and
            // a result of 100. Otherwise the result is d.
            if (d2 > 0.0) {
                balance = d2 + d;
            } else {
                balance = d;
            }
        }
        double projectedBalance;
        if (card.limitAndScheduledTr == 1) {
            String name = card.name;
            projectedBalance = (Double) SyncHelpers.calculateFilteredTotal(2, periodBounds[0], periodBounds[1],
                    budgetDatabase, null, name, false, true, true).first + balance
                    + BudgetAppUtils.computeBalanceTotal(budgetDatabase.context, null, 2, null, card.name,
                            periodBounds[0], periodBounds[1], false, true);
        } else {
            projectedBalance = balance;
        }
        return new DateRange(balance, projectedBalance);
    }

    /** The automatic monthly bill of the credit cards (processDuePayments) on its own connection. */
    public static void syncCreditCards(Context context, boolean force) {
        BudgetDatabase budgetDatabase = new BudgetDatabase(context);
        budgetDatabase.openWritableDatabase();
        processDuePayments(context, budgetDatabase, force);
        budgetDatabase.close();
    }

    public static DateRange computeCardSummaryForContext(Context context, CreditCard card) {
        BudgetDatabase budgetDatabase = new BudgetDatabase(context); budgetDatabase.openWritableDatabase();
        DateRange summary = computeCardSummary(budgetDatabase, card);
        budgetDatabase.close();
        return summary;
    }

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    public static final boolean isSentinel(Object obj) {
        return obj == SegmentSentinel.EMPTY;
    }
    */

    public static boolean isLargeFontScale(Context context) {
        // 1.3 itself counts as large.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * Results are cached in static fields after the first call, so later feature changes are not
     * seen. The result needs the watch feature, the cn.google feature and API level 30 or higher.
     */
    public static boolean isWearOsDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (hasWatchFeature == null) {
            hasWatchFeature = packageManager.hasSystemFeature("android.hardware.type.watch");
        }
        Boolean cnFeature = hasCnFeature;
        if (cnFeature == null) {
            cnFeature = context.getPackageManager().hasSystemFeature("cn.google");
            hasCnFeature = cnFeature;
        }
        return hasWatchFeature && cnFeature && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /* Left out: Dropbox/Jackson serializer factories, a bit-math helper and the WorkManager database-path migration (internals the served libraries do themselves); no app path reaches them.
    public static SerializerBase createFormatter(PublicationMode publicationMode, ValueSupplier format) {
        RetryPolicy retryPolicy = RetryPolicy.DEFAULT;
        // This branches on ordinal, so reordering PublicationMode's constants changes which
        // serializer is built. An ordinal above 2 reaches unreachable() and returns null.
        int ordinal = publicationMode.ordinal();
        if (ordinal == 0) {
            return new SupplierSerializer(format);
        }
        if (ordinal == 1) {
            ListSerializer listSerializer = new ListSerializer();
            listSerializer.supplier = format;
            listSerializer.policy = retryPolicy;
            return listSerializer;
        }
        if (ordinal == 2) {
            MapSerializer mapSerializer = new MapSerializer(1);
            mapSerializer.supplier = format;
            mapSerializer.policy = retryPolicy;
            return mapSerializer;
        }
        Preconditions.unreachable();
        return null;
    }

    public static SupplierSerializer createSupplierSerializer(ValueSupplier format) {
        return new SupplierSerializer(format);
    }

    /**
     * The mode is fixed at UNNECESSARY, so only powers of two are accepted: 8 gives 3 and 6
     * throws. Zero or negative input logs and returns 0.
     */
    /*
    public static int ceilLog2(int x) {
        RoundingMode mode = RoundingMode.UNNECESSARY;
        if (x <= 0) {
            LogUtils.logError(StringUtils.formatIntMessage(x, "x (", ") must be > 0"));
            return 0;
        }
        switch (mode) {
            case UNNECESSARY:
                // Only exact powers of two need no rounding
                if (!((x > 0) & ((x - 1 & x) == 0))) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                break;
            case DOWN:
            case FLOOR:
                break;
            case UP:
            case CEILING:
                return 32 - Integer.numberOfLeadingZeros(x - 1);
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
                int leadingZeros = Integer.numberOfLeadingZeros(x);
                return 31 - leadingZeros + (((-1257966797 >>> leadingZeros) - x) >>> 31);
            }
            default:
                throw new AssertionError();
        }
        return 31 - Integer.numberOfLeadingZeros(x);
    }

    /**
     * Moves the WorkManager database and its companion files out of the backed-up database
     * directory. Nothing happens if the main database file is absent.
     */
    /*
    public static final void migrateWorkDatabase(Context context) {
        File databasePath = context.getDatabasePath("androidx.work.workdb");
        if (databasePath.exists()) {
            Logger3.getInstance().debug(WorkDbMigration.TAG, "Migrating WorkDatabase to the no-backup directory");
            File databasePath2 = context.getDatabasePath("androidx.work.workdb");
            File noBackupFilesDir = context.getNoBackupFilesDir();
            String[] suffixes = WorkDbMigration.SUFFIXES;
            int capacity = MapsUtil.capacityFor(suffixes.length);
            // Insertion order is kept, so the companion files are moved before the main database
            // entry that is added below.
            Map<File, File> migrationPaths = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            for (String suffix : suffixes) {
                migrationPaths.put(new File(databasePath2.getPath() + suffix), new File(noBackupFilesDir.getPath() + suffix));
            }
            Map<File, File> allPaths;
            if (migrationPaths.isEmpty()) {
                allPaths = Collections.singletonMap(databasePath2, noBackupFilesDir);
            } else {
                LinkedHashMap<File, File> linkedHashMap = new LinkedHashMap<>(migrationPaths);
                linkedHashMap.put(databasePath2, noBackupFilesDir);
                allPaths = linkedHashMap;
            }
            for (Map.Entry<File, File> entry : allPaths.entrySet()) {
                File file = entry.getKey();
                File file2 = entry.getValue();
                // A missing source is skipped, and an existing target is overwritten after a
                // warning. A failed rename is logged, not thrown.
                if (file.exists()) {
                    if (file2.exists()) {
                        Logger3.getInstance().warn(WorkDbMigration.TAG, "Over-writing contents of " + file2);
                    }
                    String message = file.renameTo(file2) ? "Migrated " + file + "to " + file2
                            : "Renaming " + file + " to " + file2 + " failed";
                    Logger3.getInstance().debug(WorkDbMigration.TAG, message);
                }
            }
        }
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    public static KeyedInstance newKeyedInstance() {
        return new KeyedInstance(null);
    }
    */

    /**
     * Recomputes and stores every card's balance. The trial build reads its own database file.
     */
    public static void updateAllCardBalances(Context context, boolean markModified) {
        Context appContext;
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
        SQLiteDatabase writableDatabase = (!AppContext.isTrialMode
                ? new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(context))
                : new BudgetDbHelper(appContext, "fast_budget_trial_database.db")).getWritableDatabase();
        ArrayList cards = BudgetDatabase.readCreditCards(
                writableDatabase.query("credit_cards", null, null, null, null, null, "position ASC"));
        // The cards are fully read before closing, because updateCardBalance opens its own
        // database for each card.
        if (writableDatabase != null && writableDatabase.isOpen()) {
            writableDatabase.close();
        }
        int size = cards.size();
        for (int index = 0; index < size; index++) {
            updateCardBalance(context, (CreditCard) cards.get(index), markModified);
        }
    }

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Orders two signature algorithms by digest strength. The result is negative when the first
     * uses SHA-256 and the second SHA-512, positive the other way round, and 0 when they match. An
     * unknown digest logs and compares as 0.
     */
    /*
    public static int compareDigestAlgorithms(int signatureAlgorithm1, int signatureAlgorithm2) {
        int digestAlgorithm1 = getDigestAlgorithm(signatureAlgorithm1);
        int digestAlgorithm2 = getDigestAlgorithm(signatureAlgorithm2);
        if (digestAlgorithm1 == 1) {
            if (digestAlgorithm2 == 1) {
                return 0;
            }
            if (digestAlgorithm2 == 2) {
                return -1;
            }
            LogUtils.logError(NetworkUtils.messageWithValue(digestAlgorithm2, "Unknown digestAlgorithm2: "));
        } else if (digestAlgorithm1 == 2) {
            if (digestAlgorithm2 == 1) {
                return 1;
            }
            if (digestAlgorithm2 == 2) {
                return 0;
            }
            LogUtils.logError(NetworkUtils.messageWithValue(digestAlgorithm2, "Unknown digestAlgorithm2: "));
        } else {
            LogUtils.logError(NetworkUtils.messageWithValue(digestAlgorithm1, "Unknown digestAlgorithm1: "));
        }
        return 0;
    }
    */

    /**
     * Returns false only for a null card. markModified also sets syncState to 2.
     */
    public static boolean updateCardBalance(Context context, CreditCard card, boolean markModified) {
        if (card == null) {
            return false;
        }
        BudgetDatabase budgetDatabase = new BudgetDatabase(context); budgetDatabase.openWritableDatabase();
        double balance = budgetDatabase.sumTotal(card.name, true, 0L, 0L, null, true, false);
        int id = card.id;
        ContentValues contentValues = new ContentValues();
        contentValues.put("value", Double.valueOf(balance));
        if (markModified) {
            contentValues.put("syncState", Integer.valueOf(2));
        }
        budgetDatabase.readableDatabase.update("credit_cards", contentValues, StringUtils.appendInt(id, "_id="), null);
        budgetDatabase.close();
        return true;
    }

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Builds a version message from "major.minor.patch". Any other number of parts leaves all
     * three fields unset, and a part that is not a number sets that field to 0. Example: "1.x.3"
     * gives 1, 0, 3, while "1.2" sets nothing.
     */
    /*
    public static final dramerex.zp parseVersion(String str) {
        dramerex.xs0 builder = dramerex.zp.o();
        List parts;
        if (str != null) {
            parts = StringOps.split(str, new String[]{"."}, 6);
        } else {
            parts = EmptyListHolder.EMPTY;
        }
        if (parts.size() == 3) {
            Long major = LongParsing.parseLongOrNull((String) parts.get(0));
            long majorValue = major != null ? major.longValue() : 0L;
            builder.b();
            dramerex.zp majorMessage = (dramerex.zp) builder.b;
            // Bits 1, 2 and 4 mark major, minor and patch as present.
            dramerex.zp.p(majorMessage, dramerex.zp.o(majorMessage) | 1);
            dramerex.zp.q(majorMessage, majorValue);
            Long minor = LongParsing.parseLongOrNull((String) parts.get(1));
            long minorValue = minor != null ? minor.longValue() : 0L;
            builder.b();
            dramerex.zp minorMessage = (dramerex.zp) builder.b;
            dramerex.zp.p(minorMessage, dramerex.zp.o(minorMessage) | 2);
            dramerex.zp.s(minorMessage, minorValue);
            Long patch = LongParsing.parseLongOrNull((String) parts.get(2));
            long patchValue = patch != null ? patch.longValue() : 0L;
            builder.b();
            dramerex.zp patchMessage = (dramerex.zp) builder.b;
            dramerex.zp.p(patchMessage, dramerex.zp.o(patchMessage) | 4);
            dramerex.zp.r(patchMessage, patchValue);
        }
        dramerex.zs0 built = builder.a();
        return (dramerex.zp) built;
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Always throws, naming each required field not seen. Example: seen 0b101 and required 0b111
     * leave 0b010, so only parameter 1 is named.
     */
    /*
    public static final void throwMissingFields(int seenMask, int requiredMask, MetaType metaType) {
        ArrayList arrayList = new ArrayList<>();
        int missingBits = ~seenMask & requiredMask;
        for (int index = 0; index < 32; index++) {
            if ((missingBits & 1) != 0) {
                arrayList.add(metaType.getParameterName(index));
            }
            missingBits >>>= 1;
        }
        throw new MissingFieldException(metaType.getName(), arrayList);
    }

    /**
     * Tells whether the node's truth value equals expected, or null when it has none. Numbers are
     * truncated to long, so 0.5 and negative values count as false. Strings match 1/t/true and
     * 0/f/false in any case. Example: "TRUE" with expected false gives false, and "yes" gives
     * null.
     */
    /*
    public static Boolean toBooleanOrNull(JsonNode jsonNode, boolean expected) {
        boolean isPrimitive = jsonNode instanceof n12;
        if (isPrimitive && jsonNode.asPrimitive().a instanceof Boolean) {
            return jsonNode.asBoolean() == expected;
        }
        if (isPrimitive && jsonNode.asPrimitive().a instanceof Number) {
            return expected == (jsonNode.asPrimitive().t().longValue() > 0L);
        }
        String str;
        if (isPrimitive && jsonNode.asPrimitive().a instanceof String) {
            str = jsonNode.asString();
        } else {
            str = jsonNode.toString();
        }
        String lowerCase = str.toLowerCase(Locale.ROOT);
        boolean parsed;
        if (CollectionsUtil.toSet(new String[]{"1", "t", "true"}).contains(lowerCase)) {
            parsed = true;
        } else {
            if (!CollectionsUtil.toSet(new String[]{"0", "f", "false"}).contains(lowerCase)) {
                return null;
            }
            parsed = false;
        }
        return expected == parsed;
    }
    */

    /**
     * Returns -1 when the theme does not define the attribute.
     */
    public static int resolveResourceId(Context context, int attribute) {
        TypedArray typedArray = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attribute});
        int resourceId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
        return resourceId;
    }

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Locale.US keeps the decimal point as '.', which the trailing-zero stripping below relies on.
     */
    /*
    public static String formatNumber(double d, dramerex.b21 options) {
        double scaled = d * (options.H() ? options.y() : 1.0);
        int decimalPlaces = 5;
        Number number;
        if (options.I()) {
            if (options.A() >= 0) {
                decimalPlaces = options.A();
            }
            double pow = Math.pow(10.0, options.A());
            // This truncates toward zero rather than rounding. Example: 2.999 at 2 places gives
            // 299 / 100 = 2.99, and -1.239 gives -1.23.
            number = (long) (scaled * pow) / pow;
        } else if (options.D()) {
            // This also truncates. Example: a scaled 17 with p() of 5 gives 15.
            number = (long) (scaled / options.p()) * options.p();
        } else if (scaled == Math.floor(scaled)) {
            // Whole values take the integer path so they print without a decimal point.
            number = NumberUtils.toWholeNumber(scaled);
        } else {
            number = scaled;
        }
        String formatted;
        if (number instanceof Double) {
            formatted = String.format(Locale.US, StringUtils.formatIntMessage(decimalPlaces, "%.", "f"),
                    Arrays.copyOf(new Object[]{number}, 1));
        } else if (number instanceof Float) {
            formatted = String.format(Locale.US, StringUtils.formatIntMessage(decimalPlaces, "%.", "f"),
                    Arrays.copyOf(new Object[]{number}, 1));
        } else {
            formatted = String.format(Locale.US, "%d", Arrays.copyOf(new Object[]{number}, 1));
        }
        // Stripping applies only when there is a '.', so "100" keeps its zeros. "2.50000" becomes
        // "2.5" and "3.00000" becomes "3".
        if (StringOps.contains(formatted, ".")) {
            // Strip trailing zeros, then a dangling decimal point
            String withoutZeros = Pattern.compile("0*$").matcher(formatted).replaceAll("");
            formatted = Pattern.compile("\\.$").matcher(withoutZeros).replaceAll("");
        }
        return formatted;
    }
    */

    /* Left out: Play Services measurement JSON helper (not served); no app path reaches it.
    /**
     * Converts recursively. JSONObject.NULL elements are kept as they are, not turned into null.
     */
    /*
    public static ArrayList jsonArrayToList(JSONArray jSONArray) throws JSONException {
        ArrayList arrayList = new ArrayList<>();
        for (int index = 0; index < jSONArray.length(); index++) {
            Object next = jSONArray.get(index);
            if (next instanceof JSONArray) {
                next = jsonArrayToList((JSONArray) next);
            } else if (next instanceof JSONObject) {
                next = jsonObjectToMap((JSONObject) next);
            }
            arrayList.add(next);
        }
        return arrayList;
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * 1 and 2 are the only content digest ids used in this class. Any other id logs and returns
     * null.
     */
    /*
    public static String contentDigestAlgorithmName(int algorithm) {
        if (algorithm == 1) {
            return "SHA-256";
        }
        if (algorithm != 2) {
            LogUtils.logError(NetworkUtils.messageWithValue(algorithm, "Unknown content digest algorthm: "));
            return null;
        }
        return "SHA-512";
    }

    /**
     * Converts recursively. A JSONObject.NULL member becomes a null value.
     */
    /*
    public static ValueMap jsonObjectToMap(JSONObject jSONObject) throws JSONException {
        ValueMap valueMap = new ValueMap(0);
        Iterator<String> itKeys = jSONObject.keys();
        while (itKeys.hasNext()) {
            String key = itKeys.next();
            Object obj = jSONObject.get(key);
            if (obj instanceof JSONArray) {
                obj = jsonArrayToList((JSONArray) obj);
            } else if (obj instanceof JSONObject) {
                obj = jsonObjectToMap((JSONObject) obj);
            } else if (obj.equals(JSONObject.NULL)) {
                obj = null;
            }
            valueMap.put(key, obj);
        }
        return valueMap;
    }

    /**
     * Reads a 4-byte length in the buffer's own byte order and returns a slice of that many bytes,
     * moving past them. A negative length logs and returns null.
     */
    /*
    public static ByteBuffer readLengthPrefixed(ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer.remaining() < 4) {
            throw new IOException("Remaining buffer too short to contain length of length-prefixed field. Remaining: "
                    + byteBuffer.remaining());
        }
        int length = byteBuffer.getInt();
        if (length >= 0) {
            if (length > byteBuffer.remaining()) {
                throw new IOException(StringUtils.startMessageWithInt(length,
                        "Length-prefixed field longer than remaining buffer. Field length: ", ", remaining: ")
                        .append(byteBuffer.remaining()).toString());
            }
            return sliceBuffer(byteBuffer, length);
        }
        LogUtils.logError("Negative length");
        return null;
    }

    /**
     * When the input data names only the package and class of a remote worker, it is copied with
     * the remote worker name set to workerClassName. Any other input comes back as the same
     * instance, unchanged.
     */
    /*
    public static final WorkState addRemoteWorkerExtras(List list, WorkState workInfo) {
        boolean hasRemoteWorkerName = workInfo.inputData.isString(
                "androidx.work.multiprocess.RemoteListenableDelegatingWorker.ARGUMENT_REMOTE_LISTENABLE_WORKER_NAME");
        boolean hasPackageName = workInfo.inputData.isString(
                "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME");
        boolean hasClassName = workInfo.inputData.isString(
                "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME");
        if (!hasRemoteWorkerName && hasPackageName && hasClassName) {
            String workerClassName = workInfo.workerClassName;
            DataBundleBuilder builder = new DataBundleBuilder();
            DataBundle inputData = workInfo.inputData;
            builder.putAll(inputData.values);
            LinkedHashMap values = builder.values;
            values.put("androidx.work.multiprocess.RemoteListenableDelegatingWorker.ARGUMENT_REMOTE_LISTENABLE_WORKER_NAME",
                    workerClassName);
            DataBundle dataBundle = new DataBundle(values);
            NetworkUtils.validateSize(dataBundle);
            return WorkState.copyWithDefaults(workInfo, null, null, dataBundle, 0, 0L, 0, 0, 0L, 0, 33554411);
        }
        return workInfo;
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Returns the next size bytes as a slice with the same byte order and moves position past
     * them. The original limit is restored even if slicing throws.
     */
    /*
    public static ByteBuffer sliceBuffer(ByteBuffer byteBuffer, int size) {
        if (size >= 0) {
            int limit = byteBuffer.limit();
            int position = byteBuffer.position();
            int end = size + position;
            // end < position catches int overflow when size + position passes Integer.MAX_VALUE.
            if (end < position || end > limit) {
                throw new BufferUnderflowException();
            }
            byteBuffer.limit(end);
            try {
                ByteBuffer slice = byteBuffer.slice();
                // slice() starts in big-endian order, so the parent's order is copied.
                slice.order(byteBuffer.order());
                byteBuffer.position(end);
                return slice;
            } finally {
                byteBuffer.limit(limit);
            }
        }
        LogUtils.logError(NetworkUtils.messageWithValue(size, "size: "));
        return null;
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Creates the table if it is missing, then requires every column in columnsCsv. Each optional
     * column in extra that is absent is added. Any other column is only logged.
     */
    /*
    public static void ensureTableColumns(WorkDatabaseMonitor workDatabaseMonitor, SQLiteDatabase database, String table,
            String createTableSql, String columnsCsv, String[] extra) {
        if (workDatabaseMonitor == null) {
            LogUtils.logError("Monitor must not be null");
            return;
        }
        Cursor cursor = null;
        boolean tableExists;
        try {
            cursor = database.query("SQLITE_MASTER", new String[]{"name"}, "name=?", new String[]{table}, null, null,
                    null);
            // moveToFirst() is true only when the name appears in SQLITE_MASTER. A query error
            // counts as absent, so creation is attempted.
            tableExists = cursor.moveToFirst();
        } catch (SQLiteException e) {
            workDatabaseMonitor.logger.warn("Error querying for table", table, e);
            tableExists = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!tableExists) {
            database.execSQL(createTableSql);
        }
        try {
            HashSet hashSet = new HashSet<>();
            // LIMIT 0 returns no rows but still reports the column names.
            Cursor columnCursor = database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            try {
                Collections.addAll(hashSet, columnCursor.getColumnNames());
            } finally {
                columnCursor.close();
            }
            for (String column : columnsCsv.split(",")) {
                // Removing, rather than only checking, leaves just the unexpected columns in the
                // set for the warning below. Names match exactly, so spaces around commas in
                // columnsCsv fail.
                if (!hashSet.remove(column)) {
                    throw new SQLiteException("Table " + table + " is missing required column: " + column);
                }
            }
            // Pairs of column name and the statement that adds it
            if (extra != null) {
                for (int index = 0; index < extra.length; index += 2) {
                    // extra needs an even length; otherwise the last absent name has no statement
                    // to run.
                    if (!hashSet.remove(extra[index])) {
                        database.execSQL(extra[index + 1]);
                    }
                }
            }
            if (!hashSet.isEmpty()) {
                workDatabaseMonitor.logger.warn("Table has extra columns. table, columns", table,
                        TextUtils.join(", ", hashSet));
            }
        } catch (SQLiteException e) {
            // The failure is reported first and then rethrown to the caller.
            workDatabaseMonitor.reporter.report(table, "Failed to verify columns on table that was just created");
            throw e;
        }
    }
    */

    /**
     * A null or empty value adds no parameter at all.
     */
    public static final void appendQueryIfNotEmpty(Uri.Builder builder, String key, String str) {
        if (str != null) {
            if (!(str.length() > 0)) {
                str = null;
            }
            if (str != null) {
                builder.appendQueryParameter(key, str);
            }
        }
    }

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Leaves read and write for the owner only, and failures are only logged. The order matters.
     * The first two calls clear the bits for everyone, the owner included. The last two restore
     * them for the owner; reversed, the owner would end without access.
     */
    /*
    public static void restrictDatabaseFilePermissions(WorkDatabaseMonitor monitor, SQLiteDatabase database) {
        if (monitor == null) {
            LogUtils.logError("Monitor must not be null");
            return;
        }
        MonitorLogger monitorLogger = monitor.logger;
        zzby.zza();
        String path = database.getPath();
        int measurementState = zzcd.zza;
        File file = new File(path);
        if (!file.setReadable(false, false)) {
            monitorLogger.error("Failed to turn off database read permission");
        }
        if (!file.setWritable(false, false)) {
            monitorLogger.error("Failed to turn off database write permission");
        }
        if (!file.setReadable(true, true)) {
            monitorLogger.error("Failed to turn on database read permission for owner");
        }
        if (!file.setWritable(true, true)) {
            monitorLogger.error("Failed to turn on database write permission for owner");
        }
    }
    */

    public static void checkIsSet(Object value, Class type) {
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    // Writes the value little-endian after the one-byte prefix
    public static void writeIntLittleEndian(byte[] bArr, int value) {
        // Example: 1048576 becomes the bytes 00 00 10 00 at indexes 1 to 4. Index 0 is left
        // untouched, so the array needs at least 5 bytes.
        bArr[1] = (byte) (value & 255);
        bArr[2] = (byte) ((value >>> 8) & 255);
        bArr[3] = (byte) ((value >>> 16) & 255);
        bArr[4] = (byte) ((value >>> 24) & 255);
    }

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * The checks run in this order: B() full-matches the text against u(); x() compares truth
     * values; A() compares numbers; v() applies o() to array elements. If none of these is set,
     * the result is true.
     */
    /*
    public static boolean matchesCondition(JsonNode jsonNode, dramerex.nk1 condition) {
        if (condition.B()) {
            String pattern = condition.u();
            boolean isPrimitive = jsonNode instanceof n12;
            String text;
            if (isPrimitive && jsonNode.asPrimitive().a instanceof String) {
                text = jsonNode.asString();
            } else if (isPrimitive && jsonNode.asPrimitive().a instanceof Boolean) {
                if (jsonNode.asBoolean()) {
                    text = "1";
                } else {
                    text = "0";
                }
            } else {
                text = jsonNode.toString();
            }
            // matches() requires the whole text to match, not just a part of it.
            return Pattern.compile(pattern).matcher(text).matches();
        }
        if (condition.x()) {
            Boolean booleanOrNull = toBooleanOrNull(jsonNode, condition.p());
            // A value that cannot be read as a boolean falls through to false.
            if (booleanOrNull != null) {
                return booleanOrNull;
            }
        } else {
            if (!condition.A()) {
                if (condition.v()) {
                    dramerex.nk1 nestedCondition = condition.o();
                    if (jsonNode instanceof o02) {
                        o02 jsonArray = jsonNode.asArrayNode();
                        // An empty array never matches.
                        if ((Object) jsonArray instanceof Collection && ((Collection) (Object) jsonArray).isEmpty()) {
                            return false;
                        }
                        ArrayList elements = jsonArray.a;
                        int size = elements.size();
                        for (int index = 0; index < size; index++) {
                            JsonNode element = (JsonNode) elements.get(index);
                            // With an empty t() the nested condition is tested on each element
                            // itself. Otherwise only object elements are searched along the key
                            // path. One match is enough.
                            if (nestedCondition.t().isEmpty()) {
                                if (matchesCondition(element, nestedCondition)) {
                                    return true;
                                }
                            } else if (element instanceof g12) {
                                g12 jsonObject = element.asObjectNode();
                                boolean matched;
                                if (!nestedCondition.t().isEmpty()) {
                                    KeyPath keyPath = nestedCondition.t();
                                    JsonNode nestedNode = findNestedNode(jsonObject, keyPath);
                                    if (nestedNode != null) {
                                        matched = matchesCondition(nestedNode, nestedCondition);
                                    } else {
                                        matched = false;
                                    }
                                } else {
                                    matched = false;
                                }
                                if (matched) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                    return false;
                }
                return true;
            }
            boolean isPrimitive = jsonNode instanceof n12;
            if (isPrimitive && jsonNode.asPrimitive().a instanceof Number) {
                return compareNumeric(condition, jsonNode.asNumber().doubleValue());
            }
            if (isPrimitive && jsonNode.asPrimitive().a instanceof Boolean) {
                return compareNumeric(condition, jsonNode.asBoolean() ? 1.0 : 0.0);
            }
            String string;
            if (isPrimitive && jsonNode.asPrimitive().a instanceof String) {
                string = jsonNode.asString();
            } else {
                string = jsonNode.toString();
            }
            // Other values are parsed as numbers, and text that does not parse gives false.
            String lowerCase = string.toLowerCase(Locale.ROOT);
            Double doubleOrNull = StringParser.parseDoubleOrNull(lowerCase);
            if (doubleOrNull != null) {
                return compareNumeric(condition, doubleOrNull);
            }
        }
        return false;
    }

    /**
     * With w() set, both values are truncated to long and match when they share a set bit. 6 and 3
     * share 2, so true; 4 and 3 share none. The last case is exact double equality.
     */
    /*
    public static boolean compareNumeric(dramerex.nk1 condition, double value) {
        boolean inclusive = condition.r();
        double threshold = condition.s();
        return condition.y() ? (inclusive ? value >= threshold : value > threshold)
                : condition.z() ? (inclusive ? value <= threshold : value < threshold)
                : condition.w() ? (((long) value) & ((long) threshold)) > 0L
                : threshold == value;
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Parses one signer block as signed data, then signatures, then public key, read in that
     * order. It picks the strongest supported signature and verifies it over the signed data. It
     * then checks the digests and certificates.
     */
    /*
    public static X509Certificate[] verifySigner(ByteBuffer signerBlock, HashMap contentDigests,
            CertificateFactory certificateFactory) throws IOException {
        ByteBuffer signedData = readLengthPrefixed(signerBlock);
        ByteBuffer signatures = readLengthPrefixed(signerBlock);
        byte[] publicKeyBytes = readLengthPrefixedBytes(signerBlock);
        ArrayList signatureAlgorithms = new ArrayList<>();
        int signatureCount = 0;
        int bestAlgorithm = -1;
        byte[] bestSignature = null;
        while (signatures.hasRemaining()) {
            signatureCount++;
            try {
                ByteBuffer signature = readLengthPrefixed(signatures);
                if (signature.remaining() < 8) {
                    throw new SecurityException("Signature record too short");
                }
                int algorithm = signature.getInt();
                signatureAlgorithms.add(Integer.valueOf(algorithm));
                // Ids outside this set are recorded but skipped. The continue resumes the while
                // loop, not the switch.
                if (algorithm != 513 && algorithm != 514 && algorithm != 769) {
                    switch (algorithm) {
                        case 257:
                        case 258:
                        case 259:
                        case 260:
                            break;
                        default:
                            continue;
                    }
                }
                // A later signature replaces the chosen one only when its digest is strictly
                // stronger, SHA-512 over SHA-256. On a tie the first one wins.
                if (bestAlgorithm != -1 && compareDigestAlgorithms(algorithm, bestAlgorithm) <= 0) {
                    continue;
                }
                bestSignature = readLengthPrefixedBytes(signature);
                bestAlgorithm = algorithm;
            } catch (IOException | BufferUnderflowException e) {
                throw new SecurityException(NetworkUtils.messageWithValue(signatureCount,
                        "Failed to parse signature record #"), e);
            }
        }
        if (bestAlgorithm == -1) {
            // This separates an empty signature list from one holding only unsupported algorithms.
            if (signatureCount == 0) {
                throw new SecurityException("No signatures found");
            }
            throw new SecurityException("No supported signatures found");
        }
        String keyAlgorithm;
        if (bestAlgorithm != 513 && bestAlgorithm != 514) {
            if (bestAlgorithm != 769) {
                switch (bestAlgorithm) {
                    case 257:
                    case 258:
                    case 259:
                    case 260:
                        keyAlgorithm = "RSA";
                        break;
                    default:
                        Preconditions.reportUnknown(Long.toHexString(bestAlgorithm), "Unknown signature algorithm: 0x");
                        return null;
                }
            } else {
                keyAlgorithm = "DSA";
            }
        } else {
            keyAlgorithm = "EC";
        }
        Pair pairCreate;
        if (bestAlgorithm != 513) {
            if (bestAlgorithm != 514) {
                if (bestAlgorithm != 769) {
                    switch (bestAlgorithm) {
                        case 257:
                            pairCreate = Pair.create("SHA256withRSA/PSS",
                                    new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
                            break;
                        case 258:
                            pairCreate = Pair.create("SHA512withRSA/PSS",
                                    new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1));
                            break;
                        case 259:
                            pairCreate = Pair.create("SHA256withRSA", null);
                            break;
                        case 260:
                            pairCreate = Pair.create("SHA512withRSA", null);
                            break;
                        default:
                            Preconditions.reportUnknown(Long.toHexString(bestAlgorithm),
                                    "Unknown signature algorithm: 0x");
                            return null;
                    }
                } else {
                    pairCreate = Pair.create("SHA256withDSA", null);
                }
            } else {
                pairCreate = Pair.create("SHA512withECDSA", null);
            }
        } else {
            pairCreate = Pair.create("SHA256withECDSA", null);
        }
        String jcaSignatureAlgorithm = (String) pairCreate.first;
        AlgorithmParameterSpec algorithmParameterSpec = (AlgorithmParameterSpec) pairCreate.second;
        boolean verified;
        try {
            PublicKey publicKey = KeyFactory.getInstance(keyAlgorithm).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            Signature signature = Signature.getInstance(jcaSignatureAlgorithm);
            signature.initVerify(publicKey);
            if (algorithmParameterSpec != null) {
                signature.setParameter(algorithmParameterSpec);
            }
            // update() consumes signedData up to its limit, hence the rewind below.
            signature.update(signedData);
            verified = signature.verify(bestSignature);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException
                | InvalidAlgorithmParameterException | SignatureException e) {
            throw new SecurityException(StringUtils.formatThreeParts("Failed to verify ", jcaSignatureAlgorithm,
                    " signature"), e);
        }
        if (!verified) {
            throw new SecurityException(StringUtils.concatMessage(jcaSignatureAlgorithm, " signature did not verify"));
        }
        // This rewinds to the start of the signed data so digests and certificates can be read.
        // clear() also resets the limit to the slice's capacity.
        signedData.clear();
        // Signed data starts with the digests list and is followed by the certificates list. The
        // reads must stay in this order.
        ByteBuffer digests = readLengthPrefixed(signedData);
        ArrayList digestAlgorithms = new ArrayList<>();
        byte[] contentDigest = null;
        int digestCount = 0;
        while (digests.hasRemaining()) {
            digestCount++;
            try {
                ByteBuffer digest = readLengthPrefixed(digests);
                if (digest.remaining() < 8) {
                    throw new IOException("Record too short");
                }
                int algorithm = digest.getInt();
                digestAlgorithms.add(Integer.valueOf(algorithm));
                // Only the digest for the chosen signature's algorithm is kept. The others are
                // only recorded for the comparison below.
                if (algorithm == bestAlgorithm) {
                    contentDigest = readLengthPrefixedBytes(digest);
                }
            } catch (IOException | BufferUnderflowException e) {
                throw new IOException(NetworkUtils.messageWithValue(digestCount, "Failed to parse digest record #"), e);
            }
        }
        // Both lists must name the same algorithms in the same order. This also guarantees a
        // digest record for the chosen algorithm, so contentDigest is not null past this point.
        if (!signatureAlgorithms.equals(digestAlgorithms)) {
            throw new SecurityException("Signature algorithms don't match between digests and signatures records");
        }
        int digestAlgorithm = getDigestAlgorithm(bestAlgorithm);
        // put() returns the digest that a preceding signer stored for the same algorithm, if any.
        byte[] previousDigest = (byte[]) contentDigests.put(digestAlgorithm, contentDigest);
        if (previousDigest != null && !MessageDigest.isEqual(previousDigest, contentDigest)) {
            throw new SecurityException(contentDigestAlgorithmName(digestAlgorithm)
                    .concat(" contents digest does not match the digest specified by a preceding signer"));
        }
        ByteBuffer certificates = readLengthPrefixed(signedData);
        ArrayList certificateList = new ArrayList<>();
        int certificateCount = 0;
        while (certificates.hasRemaining()) {
            certificateCount++;
            byte[] encodedCertificate = readLengthPrefixedBytes(certificates);
            X509Certificate certificate;
            try {
                certificate = (X509Certificate) certificateFactory.generateCertificate(
                        new ByteArrayInputStream(encodedCertificate));
            } catch (CertificateException e) {
                throw new SecurityException(NetworkUtils.messageWithValue(certificateCount,
                        "Failed to decode certificate #"), e);
            }
            certificateList.add(new dramerex.bg(certificate, encodedCertificate));
        }
        if (certificateList.isEmpty()) {
            throw new SecurityException("No certificates listed");
        }
        // The signed public key must belong to the first certificate. Later certificates are not
        // compared.
        if (!Arrays.equals(publicKeyBytes, ((X509Certificate) certificateList.get(0)).getPublicKey().getEncoded())) {
            throw new SecurityException("Public key mismatch between certificate and signature record");
        }
        return (X509Certificate[]) certificateList.toArray(new X509Certificate[certificateList.size()]);
    }

    /**
     * Each section is cut into 1 MiB chunks. Every chunk is hashed behind its own prefix, and the
     * chunk hashes are then hashed again behind a top-level header. The result holds one digest
     * per entry of algorithms, in the same order.
     */
    /*
    public static byte[][] computeContentDigests(int[] algorithms, DigestableSection[] sections) throws DigestException {
        long totalChunkCount = 0L;
        for (DigestableSection section : sections) {
            // This is ceiling division. A 2,500,000-byte section gives 3 chunks, and an empty
            // section gives none.
            totalChunkCount += (section.size() + 1048575L) / 1048576L;
        }
        // This bounds the buffer sizes below: 64 * 2097150 + 5 still fits an int.
        if (totalChunkCount >= 2097151L) {
            throw new DigestException(StringUtils.formatLongMessage(totalChunkCount, "Too many chunks: "));
        }
        int chunkCount = (int) totalChunkCount;
        byte[][] digestsOfChunks = new byte[algorithms.length][];
        for (int index = 0; index < algorithms.length; index++) {
            int algorithm = algorithms[index];
            int outputSize;
            if (algorithm != 1) {
                if (algorithm != 2) {
                    LogUtils.logError(NetworkUtils.messageWithValue(algorithm, "Unknown content digest algorthm: "));
                    return null;
                }
                outputSize = 64;
            } else {
                outputSize = 32;
            }
            // The buffer is a 5-byte header, a fixed first byte then the chunk count, followed by
            // one digest per chunk. Example: SHA-256 over 3 chunks needs 32 * 3 + 5 = 101 bytes.
            byte[] concatenated = new byte[outputSize * chunkCount + 5];
            concatenated[0] = 90;
            writeIntLittleEndian(concatenated, chunkCount);
            digestsOfChunks[index] = concatenated;
        }
        // The chunk prefix has a fixed first byte, then the chunk's length, which is rewritten for
        // every chunk.
        byte[] chunkPrefix = new byte[5];
        chunkPrefix[0] = -91;
        int digestCount = algorithms.length;
        MessageDigest[] messageDigests = new MessageDigest[digestCount];
        for (int index = 0; index < algorithms.length; index++) {
            String algorithmName = contentDigestAlgorithmName(algorithms[index]);
            try {
                messageDigests[index] = MessageDigest.getInstance(algorithmName);
            } catch (NoSuchAlgorithmException e) {
                Preconditions.logError(algorithmName.concat(" digest not supported"), e);
                return null;
            }
        }
        int sectionIndex = 0;
        int chunkIndex = 0;
        for (DigestableSection section : sections) {
            long remaining = section.size();
            long offset = 0L;
            while (remaining > 0L) {
                // Only the last chunk of a section can be shorter than 1 MiB. Chunks never span
                // two sections.
                int chunkSize = (int) Math.min(remaining, 1048576L);
                writeIntLittleEndian(chunkPrefix, chunkSize);
                for (int index = 0; index < digestCount; index++) {
                    messageDigests[index].update(chunkPrefix);
                }
                try {
                    section.digestChunk(messageDigests, offset, chunkSize);
                } catch (IOException e) {
                    throw new DigestException(StringUtils.formatMixedMessage("Failed to digest chunk #", chunkIndex,
                            sectionIndex, " of section #"), e);
                }
                for (int index = 0; index < algorithms.length; index++) {
                    int algorithm = algorithms[index];
                    byte[] concatenated = digestsOfChunks[index];
                    int outputSize;
                    if (algorithm != 1) {
                        if (algorithm != 2) {
                            LogUtils.logError(NetworkUtils.messageWithValue(algorithm,
                                    "Unknown content digest algorthm: "));
                            return null;
                        }
                        outputSize = 64;
                    } else {
                        outputSize = 32;
                    }
                    MessageDigest messageDigest = messageDigests[index];
                    // digest() also resets the MessageDigest, so the next chunk starts fresh.
                    // Example: the SHA-256 digest of chunk 2 goes at offset 2 * 32 + 5 = 69.
                    int written = messageDigest.digest(concatenated, chunkIndex * outputSize + 5, outputSize);
                    if (written != outputSize) {
                        throw new RuntimeException("Unexpected output size of " + messageDigest.getAlgorithm()
                                + " digest: " + written);
                    }
                }
                // chunkIndex runs across all sections and must end equal to chunkCount, or the
                // buffer offsets are wrong.
                chunkIndex++;
                offset += chunkSize;
                remaining -= chunkSize;
            }
            sectionIndex++;
        }
        byte[][] result = new byte[algorithms.length][];
        for (int index = 0; index < algorithms.length; index++) {
            byte[] concatenated = digestsOfChunks[index];
            String algorithmName = contentDigestAlgorithmName(algorithms[index]);
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance(algorithmName);
            } catch (NoSuchAlgorithmException e) {
                Preconditions.logError(algorithmName.concat(" digest not supported"), e);
                return null;
            }
            result[index] = messageDigest.digest(concatenated);
        }
        return result;
    }

    /**
     * Verifies an APK Signature Scheme v2 signature and returns one certificate chain per signer.
     * A malformed or unverified file throws. A failed internal precondition only logs and returns
     * null.
     */
    /*
    public static X509Certificate[][] extractSignerCertificates(RandomAccessFile randomAccessFile)
            throws dramerex.ag, IOException {
        long fileLength = randomAccessFile.length();
        Pair eocdAndOffset;
        // An End of Central Directory record is at least 22 bytes long, so a shorter file cannot
        // be a ZIP archive.
        if (fileLength < 22L) {
            eocdAndOffset = null;
        } else {
            // The record is first looked for without a trailing comment. The second search allows
            // a comment of up to 65535 bytes.
            eocdAndOffset = ZipLocator.findEocd(randomAccessFile, 0);
            if (eocdAndOffset == null) {
                eocdAndOffset = ZipLocator.findEocd(randomAccessFile, 65535);
            }
        }
        if (eocdAndOffset == null) {
            throw new dramerex.ag("Not an APK file: ZIP End of Central Directory record not found in file with "
                    + randomAccessFile.length() + " bytes");
        }
        ByteBuffer eocd = (ByteBuffer) eocdAndOffset.first;
        long eocdOffset = (Long) eocdAndOffset.second;
        // The ZIP64 locator is 20 bytes long and sits directly before the End of Central Directory
        // record. A negative offset means there is no room for one.
        long zip64LocatorOffset = eocdOffset - 20L;
        if (zip64LocatorOffset >= 0L) {
            randomAccessFile.seek(zip64LocatorOffset);
            // ZIP64 End of Central Directory locator signature
            if (randomAccessFile.readInt() == 1347094023) {
                throw new dramerex.ag("ZIP64 APK not supported");
            }
        }
        ByteOrder littleEndian = ByteOrder.LITTLE_ENDIAN;
        if (eocd.order() != littleEndian) {
            LogUtils.logError("ByteBuffer byte order must be little endian");
            return null;
        }
        // Offsets and sizes in the record are unsigned 32-bit fields. The mask keeps values above
        // 2^31 from turning negative.
        long centralDirOffset = eocd.getInt(eocd.position() + 16) & 0xffffffffL;
        if (centralDirOffset >= eocdOffset) {
            throw new dramerex.ag(StringUtils.startMessageWithLong(centralDirOffset,
                    "ZIP Central Directory offset out of range: ", ". ZIP End of Central Directory offset: ")
                    .append(eocdOffset).toString());
        }
        if (eocd.order() != littleEndian) {
            LogUtils.logError("ByteBuffer byte order must be little endian");
            return null;
        }
        // The central directory size is read at offset 12. Offset plus size must land exactly on
        // the End of Central Directory record, with no gap between them.
        if (centralDirOffset + (eocd.getInt(eocd.position() + 12) & 0xffffffffL) != eocdOffset) {
            throw new dramerex.ag("ZIP Central Directory is not immediately followed by End of Central Directory");
        }
        // The smallest signing block is 32 bytes: an 8-byte size plus the 24-byte footer.
        if (centralDirOffset < 32L) {
            throw new dramerex.ag(StringUtils.formatLongMessage(centralDirOffset,
                    "APK too small for APK Signing Block. ZIP Central Directory offset: "));
        }
        // The footer holds the 8-byte block size followed by the 16-byte magic, and it ends right
        // where the central directory starts.
        ByteBuffer footer = ByteBuffer.allocate(24);
        footer.order(littleEndian);
        randomAccessFile.seek(centralDirOffset - footer.capacity());
        randomAccessFile.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
        // "APK Sig Block 42" magic
        if (footer.getLong(8) != 2334950737559900225L || footer.getLong(16) != 3617552046287187010L) {
            throw new dramerex.ag("No APK Signing Block before ZIP Central Directory");
        }
        long blockSizeInFooter = footer.getLong(0);
        // The lower bound leaves room for the footer. The upper bound keeps 8 + size within an
        // int, so the whole block fits one buffer.
        if (blockSizeInFooter < footer.capacity() || blockSizeInFooter > 2147483639L) {
            throw new dramerex.ag(StringUtils.formatLongMessage(blockSizeInFooter,
                    "APK Signing Block size out of range: "));
        }
        // The size field does not count itself, so the block takes 8 more bytes. Example: a footer
        // size of 4096 means 4104 bytes starting at centralDirOffset - 4104.
        int totalSize = (int) (8L + blockSizeInFooter);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0L) {
            throw new dramerex.ag(StringUtils.formatLongMessage(blockOffset, "APK Signing Block offset out of range: "));
        }
        ByteBuffer signingBlockBuffer = ByteBuffer.allocate(totalSize);
        signingBlockBuffer.order(littleEndian);
        randomAccessFile.seek(blockOffset);
        randomAccessFile.readFully(signingBlockBuffer.array(), signingBlockBuffer.arrayOffset(),
                signingBlockBuffer.capacity());
        // The size copy at the start of the block must equal the copy in the footer.
        long blockSizeInHeader = signingBlockBuffer.getLong(0);
        if (blockSizeInHeader != blockSizeInFooter) {
            throw new dramerex.ag(StringUtils.startMessageWithLong(blockSizeInHeader,
                    "APK Signing Block sizes in header and footer do not match: ", " vs ").append(blockSizeInFooter)
                    .toString());
        }
        Pair pairCreate = Pair.create(signingBlockBuffer, blockOffset);
        ByteBuffer signingBlock = (ByteBuffer) pairCreate.first;
        long signingBlockOffset = (Long) pairCreate.second;
        if (signingBlock.order() != littleEndian) {
            LogUtils.logError("ByteBuffer byte order must be little endian");
            return null;
        }
        // Entries lie between the leading 8-byte size and the 24-byte footer.
        int end = signingBlock.capacity() - 24;
        if (end < 8) {
            LogUtils.logError(StringUtils.formatIntMessage(end, "end < start: ", " < 8"));
            return null;
        }
        int capacity = signingBlock.capacity();
        if (end > signingBlock.capacity()) {
            LogUtils.logError(StringUtils.formatMixedMessage("end > capacity: ", end, capacity, " > "));
            return null;
        }
        // The slice is cut by moving position and limit for a moment. Both are restored
        // afterwards, so signingBlock stays as it was read.
        int savedLimit = signingBlock.limit();
        int savedPosition = signingBlock.position();
        ByteBuffer pairs;
        try {
            signingBlock.position(0);
            signingBlock.limit(end);
            signingBlock.position(8);
            pairs = signingBlock.slice();
            pairs.order(signingBlock.order());
        } finally {
            signingBlock.position(0);
            signingBlock.limit(savedLimit);
            signingBlock.position(savedPosition);
        }
        int entryCount = 0;
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new dramerex.ag(NetworkUtils.messageWithValue(entryCount,
                        "Insufficient data to read size of APK Signing Block entry #"));
            }
            long entryLength = pairs.getLong();
            // Each entry holds at least its 4-byte id. The upper bound keeps the length castable
            // to int.
            if (entryLength < 4L || entryLength > 2147483647L) {
                throw new dramerex.ag("APK Signing Block entry #" + entryCount + " size out of range: " + entryLength);
            }
            int length = (int) entryLength;
            // This is taken before the id is read, so skipping an entry always lands on the next
            // length field.
            int nextEntryPosition = pairs.position() + length;
            if (length > pairs.remaining()) {
                throw new dramerex.ag(StringUtils.startMessageWithInts("APK Signing Block entry #", entryCount,
                        " size out of range: ", length, ", available: ").append(pairs.remaining()).toString());
            }
            // APK Signature Scheme v2 block id
            if (pairs.getInt() == 1896449818) {
                // The id has already been consumed, so the value is length - 4 bytes.
                ByteBuffer signatureSchemeBlock = sliceBuffer(pairs, length - 4);
                FileChannel channel = randomAccessFile.getChannel();
                HashMap contentDigests = new HashMap<>();
                ArrayList signerCertificates = new ArrayList<>();
                CertificateFactory certificateFactory;
                try {
                    certificateFactory = CertificateFactory.getInstance("X.509");
                } catch (CertificateException e) {
                    Preconditions.logError("Failed to obtain X.509 CertificateFactory", e);
                    return null;
                }
                ByteBuffer signers;
                try {
                    signers = readLengthPrefixed(signatureSchemeBlock);
                } catch (IOException e) {
                    throw new SecurityException("Failed to read list of signers", e);
                }
                int signerCount = 0;
                while (signers.hasRemaining()) {
                    signerCount++;
                    try {
                        // All signers share contentDigests. A later signer must declare the same
                        // digest as an earlier one for the same algorithm.
                        signerCertificates.add(verifySigner(readLengthPrefixed(signers), contentDigests, certificateFactory));
                    } catch (IOException | BufferUnderflowException | SecurityException e) {
                        throw new SecurityException(StringUtils.formatIntMessage(signerCount,
                                "Failed to parse/verify signer #", " block"), e);
                    }
                }
                if (signerCount < 1) {
                    throw new SecurityException("No signers found");
                }
                if (contentDigests.isEmpty()) {
                    throw new SecurityException("No content digests found");
                }
                if (contentDigests.isEmpty()) {
                    throw new SecurityException("No digests provided");
                }
                // The recomputed digest covers three sections in this order: the bytes before the
                // signing block, the central directory, and the End of Central Directory record.
                dramerex.zf beforeSigningBlock = new dramerex.zf(channel, 0L, signingBlockOffset);
                dramerex.zf centralDirectory = new dramerex.zf(channel, centralDirOffset,
                        eocdOffset - centralDirOffset);
                // duplicate() shares content with eocd; only position, limit and order are
                // independent. The byte order is set explicitly rather than taken from the
                // original.
                ByteBuffer modifiedEocd = eocd.duplicate();
                ByteOrder order = ByteOrder.LITTLE_ENDIAN;
                modifiedEocd.order(order);
                if (modifiedEocd.order() != order) {
                    LogUtils.logError("ByteBuffer byte order must be little endian");
                    return null;
                }
                int offsetFieldPosition = modifiedEocd.position() + 16;
                // The offset goes into an unsigned 32-bit field, so it must fit 0 to 4294967295.
                if (signingBlockOffset < 0L || signingBlockOffset > 4294967295L) {
                    LogUtils.logError(StringUtils.formatLongMessage(signingBlockOffset, "uint32 value of out range: "));
                    return null;
                }
                // The digested EoCD points the central directory offset at the signing block
                modifiedEocd.putInt(modifiedEocd.position() + offsetFieldPosition, (int) signingBlockOffset);
                dramerex.xf eocdSection = new dramerex.xf(modifiedEocd);
                // One digest is computed per algorithm declared by the signers, in the map's
                // iteration order. actualDigests follows that same order.
                int size = contentDigests.size();
                int[] digestAlgorithms = new int[size];
                Iterator iterator = contentDigests.keySet().iterator();
                int keyIndex = 0;
                while (iterator.hasNext()) {
                    digestAlgorithms[keyIndex] = (Integer) iterator.next();
                    keyIndex++;
                }
                byte[][] actualDigests;
                try {
                    actualDigests = computeContentDigests(digestAlgorithms,
                            new DigestableSection[]{beforeSigningBlock, centralDirectory, eocdSection});
                } catch (DigestException e) {
                    throw new SecurityException("Failed to compute digest(s) of contents", e);
                }
                // Every declared digest must equal the recomputed one. A single mismatch rejects
                // the file.
                for (int index = 0; index < size; index++) {
                    int digestAlgorithm = digestAlgorithms[index];
                    if (!MessageDigest.isEqual((byte[]) contentDigests.get(digestAlgorithm), actualDigests[index])) {
                        throw new SecurityException(contentDigestAlgorithmName(digestAlgorithm)
                                .concat(" digest of contents did not verify"));
                    }
                }
                return (X509Certificate[][]) signerCertificates.toArray(new X509Certificate[signerCertificates.size()][]);
            }
            pairs.position(nextEntryPosition);
        }
        // Reached when the block has entries but none carries the v2 id.
        throw new dramerex.ag("No APK Signature Scheme v2 block in APK Signing Block");
    }

    /**
     * The file is opened read-only and closed on every path. The second close in finally ignores
     * its error.
     */
    /*
    public static X509Certificate[][] extractSignerCertificatesFromPath(String filename)
            throws dramerex.ag, IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(filename, "r");
        X509Certificate[][] certificates;
        try {
            certificates = extractSignerCertificates(randomAccessFile);
            randomAccessFile.close();
        } finally {
            try {
                randomAccessFile.close();
            } catch (IOException ignored) {
                // closing a second time may fail; nothing to do
            }
        }
        return certificates;
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Takes the next due node off the list after head. The caller must hold the lock that owns
     * TimedNode.condition, since await requires it.
     */
    /*
    public static TimedNode removeNextReference() throws InterruptedException {
        TimedNode head = TimedNode.head;
        TimedNode next = head.next;
        if (next == null) {
            long startNanos = System.nanoTime();
            TimedNode.condition.await(TimedNode.waitTimeout, TimeUnit.MILLISECONDS);
            TimedNode currentHead = TimedNode.head;
            // Returns head itself only when the list stayed empty for at least idleThreshold
            // nanoseconds. null means the caller should look again.
            if (currentHead.next == null && System.nanoTime() - startNanos >= TimedNode.idleThreshold) {
                return TimedNode.head;
            }
            return null;
        }
        long nowNanos = System.nanoTime();
        long waitNanos = next.deadline - nowNanos;
        // If the node is not due yet, this waits at most until its deadline and returns null,
        // since the list may have changed meanwhile.
        if (waitNanos > 0L) {
            TimedNode.condition.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        TimedNode currentHead = TimedNode.head;
        // Unlinks the due node and clears its own next link.
        currentHead.next = next.next;
        next.next = null;
        return next;
    }

    /**
     * Maps a signature algorithm id to its content digest id. 513, 769, 257 and 259 give 1
     * (SHA-256); 514, 258 and 260 give 2 (SHA-512). An unknown id is reported and gives 0.
     */
    /*
    public static int getDigestAlgorithm(int signatureAlgorithm) {
        if (signatureAlgorithm != 513) {
            if (signatureAlgorithm != 514) {
                if (signatureAlgorithm == 769) {
                    return 1;
                }
                switch (signatureAlgorithm) {
                    case 257:
                    case 259:
                        return 1;
                    case 258:
                    case 260:
                        break;
                    default:
                        Preconditions.reportUnknown(Long.toHexString(signatureAlgorithm), "Unknown signature algorithm: 0x");
                        return 0;
                }
            }
            return 2;
        }
        return 1;
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    public static JsonNode findNestedNode(g12 root, KeyPath keyPath) {
        Iterator iterator = keyPath.iterator();
        JsonNode current = null;
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (current != null && !(current instanceof g12)) {
                return null;
            }
            if (current != null) {
                current = current.asObjectNode().E(key);
                if (current != null) {
                    continue;
                }
            }
            current = root.E(key);
        }
        return current;
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    public static void checkNotNullProvides(Object obj) {
        if (obj != null) {
            return;
        }
        Preconditions.warnNotNullProvides("Cannot return null from a non- @Provides method");
    }

    /**
     * Unlike readLengthPrefixed, fewer than 4 remaining bytes make getInt throw
     * BufferUnderflowException. The callers in this class catch that as well.
     */
    /*
    public static byte[] readLengthPrefixedBytes(ByteBuffer byteBuffer) throws IOException {
        int length = byteBuffer.getInt();
        if (length >= 0) {
            if (length > byteBuffer.remaining()) {
                throw new IOException(StringUtils.startMessageWithInt(length,
                        "Underflow while reading length-prefixed value. Length: ", ", available: ")
                        .append(byteBuffer.remaining()).toString());
            }
            byte[] bytes = new byte[length];
            byteBuffer.get(bytes);
            return bytes;
        }
        TypeDispatcher.throwIoException("Negative length");
        return null;
    }
    */

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Counts work requests with content URI triggers across the enqueue and all its dependents,
     * breadth first. It refuses the enqueue if these plus those already enqueued exceed 8.
     */
    /*
    public static final void enforceContentUriTriggerLimit(WorkDatabase workDatabase,
            WorkEnqueuer workAndDependentWorkToBeEnqueued, EnqueueRunnable enqueueRunnable) {
        ArrayList queue = CollectionsUtil.toMutableList(new EnqueueRunnable[]{enqueueRunnable});
        int count = 0;
        while (!queue.isEmpty()) {
            EnqueueRunnable currentEnqueue = (EnqueueRunnable) ListOps.removeFirst(queue);
            List workRequests = currentEnqueue.workRequests;
            Iterable iterable = (Iterable) workRequests;
            int triggerCount;
            if (iterable instanceof Collection && ((Collection) iterable).isEmpty()) {
                triggerCount = 0;
            } else {
                triggerCount = 0;
                for (WorkInfoBase workInfoBase : (Iterable<WorkInfoBase>) iterable) {
                    if (!((Collection) workInfoBase.workSpec.constraints.contentUriTriggers).isEmpty()
                            && ++triggerCount < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
            count += triggerCount;
            List dependents = currentEnqueue.dependents;
            if (dependents != null) {
                queue.addAll((Collection) dependents);
            }
        }
        if (count != 0) {
            int alreadyEnqueued = ((Number) WorkbookFactory.runQuery(workDatabase.x().a, true, false,
                    new WorkCountQuery(14))).intValue();
            // Example: 6 already enqueued plus 3 new gives 9 and throws, while 6 plus 2 passes.
            if (alreadyEnqueued + count > 8) {
                throw new IllegalArgumentException("Too many workers with contentUriTriggers are enqueued:\ncontentUriTrigger workers limit: 8;\nalready enqueued count: "
                        + alreadyEnqueued + ";\ncurrent enqueue operation count: " + count
                        + ".\nTo address this issue you can: \n1. enqueue less workers or batch some of workers with content uri triggers together;\n2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;\nPlease beware that workers with content uri triggers immediately occupy slots in JobScheduler so no updates to content uris are missed.");
            }
        }
    }
    */

    /**
     * Books missed monthly credit card payments, going back up to four periods. Each period is
     * either marked paid when nothing is owed, or the owed amount is moved from the payment
     * account to the card. This runs when force is set or when shouldCheckScheduledTransactions
     * returns false.
     */
    public static void processDuePayments(Context context, BudgetDatabase budgetDatabase, boolean force) {
        if (force || BudgetAppUtils.needsDailyUpdate(context)) {
            Calendar calendar = Calendar.getInstance();
            // Only cards whose last payment is more than 28 days old are read.
            calendar.add(Calendar.DAY_OF_MONTH, -28);
            long timeInMillis = calendar.getTimeInMillis();
            ArrayList cards = BudgetDatabase.readCreditCards(budgetDatabase.readableDatabase.query("credit_cards", null,
                    "last_payment_date<" + timeInMillis + " AND payment_day>0", null, null, null, null));
            int size = cards.size();
            for (int index = 0; index < size; index++) {
                CreditCard creditCard = (CreditCard) cards.get(index);
                int paymentDay = creditCard.paymentDay;
                long lastPaymentDate = creditCard.lastPaymentDate;
                double interestRate = creditCard.interestRate;
                if (creditCard.cardType != 0 || paymentDay < 0) {
                    continue;
                }
                Calendar dueCalendar = Calendar.getInstance();
                int today = dueCalendar.get(Calendar.DAY_OF_MONTH);
                dueCalendar.set(Calendar.DAY_OF_MONTH, Math.min(paymentDay, dueCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // If the due day is still ahead this month, the last due date fell last month.
                if (paymentDay > today) {
                    dueCalendar.add(Calendar.MONTH, -1);
                }
                // Due days are compared at their end, so a last payment on that day (stored at
                // 06:00 or 12:00) counts whatever the hour of this run.
                dueCalendar.set(dueCalendar.get(Calendar.YEAR), dueCalendar.get(Calendar.MONTH), dueCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                // Count the missed monthly payments, at most four
                int missedPeriods = 0;
                // The do-while always steps back one month before the first comparison. Counting
                // stops at four.
                do {
                    dueCalendar.add(Calendar.MONTH, -1);
                } while (lastPaymentDate < dueCalendar.getTimeInMillis() && ++missedPeriods < 4);
                for (; missedPeriods > 0; missedPeriods--) {
                    if (lastPaymentDate > 0L) {
                        calendar.setTimeInMillis(lastPaymentDate);
                        calendar.add(Calendar.MONTH, 1);
                    } else {
                        calendar.setTimeInMillis(System.currentTimeMillis());
                    }
                    // A payment is dated 06:00:00.000. The day is one month after the last payment,
                    // or today when there was none.
                    calendar.set(Calendar.HOUR_OF_DAY, 6);
                    calendar.set(Calendar.MINUTE, 0);
                    long paymentDate = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 0, Calendar.MILLISECOND, 0);
                    // The next missed bill is dated one month after this one.
                    lastPaymentDate = paymentDate;
                    // A payment date still in the future is skipped.
                    if (paymentDate <= System.currentTimeMillis()) {
                        int periodOffset = -missedPeriods;
                        long[] periodBounds = creditCard.periodBounds(periodOffset);
                        BudgetDatabase periodDatabase = new BudgetDatabase(context); periodDatabase.openWritableDatabase();
                        double outstanding = periodDatabase.sumWithCategories(creditCard.name, 0L, periodBounds[1], null, false)
                                + periodDatabase.sumWithCategories(creditCard.name, periodBounds[1], 9999999999999L,
                                        "CCARD_Manual_Bill, CCARD_Monthly_Bill", false);
                        periodDatabase.close();
                        // A total at or above -0.001 counts as nothing owed, which absorbs
                        // floating-point rounding. Only the last payment date moves.
                        if (outstanding >= -0.001) {
                            budgetDatabase.updateCreditCardLastPaymentDate(paymentDate, creditCard.name);
                        } else {
                            double amount = Math.abs(outstanding);
                            AccountData account = budgetDatabase.getAccountByName(creditCard.associatedAccount);
                            if (account != null) {
                                String cardName = creditCard.name;
                                double amountWithInterest;
                                if (interestRate == 0.0) {
                                    amountWithInterest = amount;
                                } else {
                                    double pow = Math.pow(10.0, CurrencyFormatter.fractionDigitsFor(creditCard.currency));
                                    // Interest is added only to the debited amount and rounded to
                                    // the currency's decimals. Example: 200 owed at 1.5% with 2
                                    // decimals gives 203.00.
                                    amountWithInterest = Math.round((interestRate / 100.0 * amount + amount) * pow) / pow;
                                }
                                long[] notePeriodBounds = creditCard.periodBounds(periodOffset);
                                String note = String.join("", context.getString(R.string.period), " ",
                                        DateFormatHelper.formatDate(context, notePeriodBounds[0]), " - ",
                                        DateFormatHelper.formatDate(context, notePeriodBounds[1]));
                                if (interestRate > 0.0) {
                                    String interestLabel = context.getString(R.string.interest_rate);
                                    note = new StringBuilder(note).append("  -  ").append(interestLabel).append(" ")
                                            .append(interestRate).append("%").toString();
                                }
                                // An excluded payment account is not debited, but the card is
                                // still credited and its payment date still advances.
                                if (!account.isBankSynced()) {
                                    budgetDatabase.insertTransactionValues(0, amountWithInterest, "CCARD_Monthly_Bill", null,
                                            creditCard.associatedAccount, paymentDate, cardName, note, false, false, null, null);
                                    budgetDatabase.adjustAccountBalance(creditCard.associatedAccount, -amountWithInterest,
                                            paymentDate);
                                }
                                // The card side receives the amount without interest.
                                budgetDatabase.insertTransactionValues(1, amount, "CCARD_Monthly_Bill", null, cardName,
                                        paymentDate, creditCard.associatedAccount, note, false, false, null, null);
                                budgetDatabase.adjustAccountBalance(cardName, amount, paymentDate);
                                budgetDatabase.updateCreditCardLastPaymentDate(paymentDate, cardName);
                            }
                        }
                    }
                }
            }
        }
    }

    /* Left out: Play Services measurement/remote-config JSON, APK signature, protobuf, kotlinx.serialization, Firebase Sessions and WorkManager-internal helpers (not served, or internals the served library does itself); no app path reaches them.
    /**
     * Binary search over the sorted key array. An entry whose value is LOCK reads as absent, the
     * same as a missing key.
     */
    /*
    public static final Object getFromIntMap(IntObjectMap map, int key) {
        int[] keys = map.keys;
        int index = ArrayUtils.binarySearch(map.size, key, keys);
        if (index >= 0) {
            Object value = map.values[index];
            if (value != LOCK) {
                return value;
            }
        }
        return null;
    }
    */

    /* Left out: Tink byte concatenation (internal of the served tink-android); no app path reaches it.
    public static byte[] concatBytes(byte[]... arrays) {
        int totalLength = 0;
        for (byte[] array : arrays) {
            // The check comes before the addition, so the running total never overflows int.
            // Copying starts only once the total is known.
            if (totalLength > Integer.MAX_VALUE - array.length) {
                ErrorThrowers.throwGeneralSecurity("exceeded size limit");
                return null;
            }
            totalLength += array.length;
        }
        byte[] result = new byte[totalLength];
        int offset = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
    */

    public abstract String parseBytes(byte[] bytes, int offset, int length) throws InvalidProtocolBufferException;

    public abstract Method findMethod(Class type, Field field);

    public abstract Constructor findConstructor(Class type);

    public abstract String[] getFieldNames(Class type);

    public abstract boolean isSupportedClass(Class type);

    public abstract int utf8Length(byte[] bytes, int offset, int length);
}
