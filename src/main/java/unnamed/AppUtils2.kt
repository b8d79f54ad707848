package unnamed

// dramerex.do_, h2 and hq0 (ads SDK internals) served only parseAdSize and configureThreadPool, which stay out.
import android.app.Application
import android.content.ClipData
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.os.StrictMode
import android.telephony.TelephonyManager
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.FileProvider
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.valrotor.easybudget.AppContext
import com.valrotor.easybudget.R
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.MissingResourceException
import java.util.concurrent.CancellationException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * The companion holds process-wide caches in plain vars with no locking. Each cache is filled on
 * first use and kept until it is reassigned.
 */
abstract class AppUtils2 {

    companion object {
        @JvmField
        var appInstallId: String? = null
        @JvmField
        var cachedPackage: String? = null
        @JvmField
        var cachedVersion: String? = null
        @JvmField
        var cachedCount: Int = 0
        @JvmField
        var decimalSeparator = '\u0000'
        @JvmField
        var groupSeparator = '\u0000'
        @JvmField
        var userCountryIso3: String? = null
        @JvmField
        var simCountryIso3: String? = null
        @JvmField
        var simCountryIso2: String? = null
        @JvmField
        var languageCode: String? = null
        @JvmField
        var firstDayOfWeek = 0
        @JvmField
        var firstDayOfMonth = 1
        @JvmField
        var processName: String? = null
        @JvmField
        var processId = 0
        @JvmField
        var cachedFlag: Boolean? = null

        // emptyInstance: library singleton that R8 merged here; no app code uses it. /* val emptyInstance = EmptyHolder() */

        // zeroSpec: library singleton that R8 merged here; no app code uses it. /* val zeroSpec = SpecHolder(0) */

        // nineSpec: library singleton that R8 merged here; no app code uses it. /* val nineSpec = SpecHolder(9) */

        // fortyOneSpec: library singleton that R8 merged here; no app code uses it. /* val fortyOneSpec = SpecHolder(41) */

        // fortyTwoSpec: library singleton that R8 merged here; no app code uses it. /* val fortyTwoSpec = SpecHolder(42) */

        // fortyThreeSpec: library singleton that R8 merged here; no app code uses it. /* val fortyThreeSpec = SpecHolder(43) */

        // fortyFourSpec: library singleton that R8 merged here; no app code uses it. /* val fortyFourSpec = SpecHolder(44) */

        // fiveSpec: library singleton that R8 merged here; no app code uses it. /* val fiveSpec = TaskPool(5) */

        // twentyOneSpec: library singleton that R8 merged here; no app code uses it. /* val twentyOneSpec = TaskPool(21) */

        // sevenSpec: library singleton that R8 merged here; no app code uses it. /* val sevenSpec = TaskScheduler(7) */

        // parseAdSize: ads SDK internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun parseAdSize(json: JsonObject): h2? {
            return try {
                val width: Int = json["width"].asInt()
                val height: Int = json["height"].asInt()
                // is_fluid_height is optional and defaults to false. A missing or non-numeric
                // width or height gives null after the error is recorded.
                val isFluidHeight: Boolean =
                    json["is_fluid_height"]?.asBoolean() ?: false
                h2(width, height, isFluidHeight)
            } catch (e1: Exception) {
                val failure: GsonBuildHolder = JsonUtils.newErrorHolder(
                    e1, e1
                )
                failure.messages.add(e1.message ?: e1.javaClass.name)
                null
            }
        }
        */

        // configureThreadPool: ads SDK internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun configureThreadPool(executor: ThreadPoolExecutor, poolSize: Int, adsConfig: hq0) {
            val defaultKeepAliveTime = 10.toDuration(DurationUnit.SECONDS)
            // The keep-alive time comes from the ads config, with a 10-second default, and is
            // applied in milliseconds.
            executor.setKeepAliveTime(
                (adsConfig.a("gad:thread_keep_alive_time", defaultKeepAliveTime, do_.j) as Duration).inWholeMilliseconds,
                TimeUnit.MILLISECONDS
            )
            // Growing raises the maximum before the core and shrinking lowers the core before the
            // maximum, because ThreadPoolExecutor throws IllegalArgumentException whenever the
            // core size would exceed the maximum. Swapping either pair fails for that direction.
            if (poolSize > executor.maximumPoolSize) {
                executor.setMaximumPoolSize(poolSize)
                executor.setCorePoolSize(poolSize)
            } else {
                executor.setCorePoolSize(poolSize)
                executor.setMaximumPoolSize(poolSize)
            }
        }
        */

        // getProcessName: Firebase/ads process-name internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun getProcessName(): String? {
            processName?.let {
                return it
            }

            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName()
                return processName
            }

            // Older devices: read the name from /proc/<pid>/cmdline
            if (processId == 0)
                processId = android.os.Process.myPid()
            var reader: BufferedReader? = null
            // An IOException leaves processName null, so a later call tries again. The reader is
            // closed on every path.
            processName = try {
                val processName = if (processId > 0) {
                    val cmdlineFile = "/proc/$processId/cmdline"
                    try {
                        // Disk reads are allowed only while the file is opened, and the earlier
                        // thread policy is restored in the finally even if the open throws.
                        val savedPolicy = StrictMode.allowThreadDiskReads()
                        try {
                            reader = BufferedReader(FileReader(cmdlineFile))
                        } finally {
                            StrictMode.setThreadPolicy(savedPolicy)
                        }
                        val line = reader!!.readLine()
                        JsonUtils.checkNotNull(line)
                        line.trim { it <= ' ' }
                    } catch (e: IOException) {
                        null
                    }
                } else null
                processName
            } finally {
                closeQuietly(reader)
            }

            return processName
        }
        */

        // getParentIntent: androidx NavUtils internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun getParentIntent(activity: DrawerHost): Intent? {
            return activity.parentActivityIntent ?: try {
                val parentActivity = getParentActivityName(
                    context = activity,
                    componentName = activity.componentName
                )
                if (parentActivity == null) {
                    null
                } else {
                    val target = ComponentName(activity, parentActivity)
                    try {
                        val grandParent = getParentActivityName(activity, target)
                        // A parent with no parent of its own is started as the main/launcher
                        // activity. Otherwise the intent carries only the component.
                        if (grandParent == null) {
                            Intent.makeMainActivity(target)
                        } else {
                            Intent().setComponent(target)
                        }
                    } catch (pnfe: PackageManager.NameNotFoundException) {
                        Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '$parentActivity' in manifest")
                        null
                    }
                }
            } catch (nnfe: PackageManager.NameNotFoundException) {
                ErrorThrowers.impossible(nnfe)
                null
            }
        }
        */

        // makeParentIntent: androidx NavUtils internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @Throws(PackageManager.NameNotFoundException::class)
        @JvmStatic
        fun makeParentIntent(
            activity: DrawerHost,
            componentName: ComponentName
        ): Intent? {
            return getParentActivityName(
                activity,
                componentName
            )?.let {
                getParentActivityName(
                    activity,
                    ComponentName(componentName.packageName, it)
                ).let { parentActivity ->
                    if (parentActivity == null) {
                        Intent.makeMainActivity(ComponentName(componentName.packageName, it))
                    } else {
                        Intent().setComponent(ComponentName(componentName.packageName, it))
                    }
                }
            }
        }
        */

        // getParentActivityName: androidx NavUtils internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @Throws(PackageManager.NameNotFoundException::class)
        @JvmStatic
        fun getParentActivityName(
            context: Context,
            componentName: ComponentName
        ): String? {
            return (if (Build.VERSION.SDK_INT >= 29) {
                context.packageManager.getActivityInfo(
                    componentName, 269222528
                )
            } else {
                context.packageManager.getActivityInfo(
                    componentName, 787072
                )
            }).let {
                // The manifest parentActivityName attribute takes precedence. Otherwise the
                // PARENT_ACTIVITY meta-data is used, and a leading '.' is resolved against the app
                // package, so ".Main" becomes "<package>.Main".
                it.parentActivityName ?: run {
                    it.metaData?.run {
                        getString("android.support.PARENT_ACTIVITY")?.let { parentSpec ->
                            return if (parentSpec[0] == '.') context.packageName + parentSpec else parentSpec
                        } ?: run {
                            return null
                        }
                    } ?: run {
                        return null
                    }
                }
            }
        }
        */

        @JvmStatic
        fun getPhotoDirectory(context: Context): String {
            // From API 29 on, the app-specific external directory is used, falling back to
            // internal filesDir when external storage is unavailable. Older versions write under
            // the shared storage root.
            return if (Build.VERSION.SDK_INT >= 29) {
                (context.getExternalFilesDir(null) ?: context.filesDir).path + "/Photo"
            } else {
                Environment.getExternalStorageDirectory().path + "/FastBudget/Photo"
            }
        }

        @JvmStatic
        fun countPeriodsSince(budget: BudgetData, startDate: String): Int {
            var periodNumber = 0
            val periodEnd = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }
            periodEnd[Calendar.SECOND] = 0
            periodEnd[Calendar.MILLISECOND] = 0
            val target = Calendar.getInstance()
            // startDate is yyyyMMdd. The month is reduced by one because Calendar months start at
            // 0.
            target[Integer.parseInt(startDate.substring(0, 4)), Integer.parseInt(
                startDate.substring(
                    4,
                    6
                )
            ) - 1] = Integer.parseInt(
                startDate.substring(6, 8)
            )
            target[Calendar.HOUR_OF_DAY] = 0
            target[Calendar.MINUTE] = 0
            target[Calendar.SECOND] = 0
            target[Calendar.MILLISECOND] = 0
            when (budget.time) {
                0 -> {
                    // firstDayOfWeek 2 selects Saturday (Calendar 7), 1 selects Sunday (Calendar
                    // 1), and anything else selects Monday (Calendar 2). getPeriodBounds and
                    // getCurrentPeriodBounds use the same mapping.
                    when (firstDayOfWeek) {
                        2 -> {
                            periodEnd.setFirstDayOfWeek(7)
                            periodEnd[Calendar.DAY_OF_WEEK] = 7
                        }
                        1 -> {
                            periodEnd.setFirstDayOfWeek(1)
                            periodEnd[Calendar.DAY_OF_WEEK] = 1
                        }
                        else -> {
                            periodEnd.setFirstDayOfWeek(2)
                            periodEnd[Calendar.DAY_OF_WEEK] = 2
                        }
                    }
                    // The result is zero or negative: how many whole periods the target lies
                    // before the current one. For monthly budgets both sides are set to day 1, so
                    // a target three months back gives -3.
                    while (periodEnd > target) {
                        periodNumber -= 1
                        periodEnd.add(Calendar.DAY_OF_YEAR, -7)
                    }
                }
                1 -> {
                    periodEnd[Calendar.DAY_OF_MONTH] = 1
                    target[Calendar.DAY_OF_MONTH] = 1
                    while (periodEnd > target) {
                        periodNumber -= 1
                        periodEnd.add(Calendar.MONTH, -1)
                    }
                }
                2 -> {
                    periodEnd[Calendar.DAY_OF_MONTH] = 1
                    periodEnd[Calendar.MONTH] = 0
                    target[Calendar.DAY_OF_MONTH] = 1
                    target[Calendar.MONTH] = 0
                    while (periodEnd > target) {
                        periodNumber -= 1
                        periodEnd.add(Calendar.YEAR, -1)
                    }
                }
                else -> {
                    periodEnd.timeInMillis = budget.dateFrom
                    periodEnd[Calendar.HOUR_OF_DAY] = 0
                    periodEnd[Calendar.MINUTE] = 0
                    periodEnd[Calendar.SECOND] = 0
                    periodEnd[Calendar.MILLISECOND] = 0
                    while (periodEnd > target) {
                        periodNumber -= 1
                        periodEnd.add(Calendar.DAY_OF_MONTH, -budget.duration)
                        // Custom periods step back by the period length plus startOffset - 1 days
                        // when that is positive.
                        if (budget.stopDays > 1) {
                            periodEnd.add(
                                Calendar.DAY_OF_MONTH, -(budget.stopDays - 1)
                            )
                        }
                    }
                }
            }
            return periodNumber
        }

        /*
        Copies the legacy "com.valrotor.easybudget.SHAREDPREFERENCE_FILE" preferences into
        "com.valrotor.easybudget.prefs_common" and returns the session number.
         */
        @JvmStatic
        fun migrateLegacyPrefs(context: Context): Int {
            var sessionNumber = getPrefs(context).getInt("session_number", -1)
            // A negative session number means the new file has not been written yet. In that case a
            // non-negative legacy access count triggers a one-time copy.
            if (sessionNumber < 0) {
                sessionNumber = context.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
                ).getInt("number_of_accesses", -1)
                return if (sessionNumber >= 0) {
                    val allPrefs = context.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                        Context.MODE_PRIVATE
                    ).all
                    val editor = BundleUtils.editPreferences(
                        AppContext.appPrefs, context,
                        "com.valrotor.easybudget.prefs_common",
                        Context.MODE_PRIVATE
                    )
                    // Only Boolean, String, Int, Float and Long values are copied. Values of any
                    // other type, such as string sets, are dropped.
                    for ((key, value) in allPrefs) {
                        if (value is Boolean) {
                            editor.putBoolean(key, value)
                        } else if (value is String) {
                            editor.putString(key, value)
                        } else if (value is Int) {
                            editor.putInt(key, value)
                        } else if (value is Float) {
                            editor.putFloat(key, value)
                        } else if (value is Long) {
                            editor.putLong(key, value)
                        }
                    }
                    // The copy is committed synchronously before session_number is stored, so the
                    // marker that skips the migration on later calls is written only after the
                    // data.
                    editor.commit()
                    getPrefs(context).edit().putInt("session_number", sessionNumber).apply()
                    sessionNumber
                } else {
                    // With no legacy data, 0 is returned and nothing is stored, so the check runs
                    // again on the next call.
                    0
                }
            }
            return sessionNumber
        }

        @JvmStatic
        fun formatDate(time: Long): String {
            val dateFormat = java.text.SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "yMMMd"), Locale.getDefault())
            return dateFormat.format(Date(time))
        }

        @JvmStatic
        fun loadLocalePreferences(context: Context) {
            CurrencyFormatter.loadPreferences(context)
            DateFormatHelper.updateFormatters(context)
            AppContext.appPrefs.getSharedPreferences(context).run {
                firstDayOfWeek = getInt("pref_first_day_of_week", 0)
                firstDayOfMonth = getInt("pref_first_day_of_month", 1)
            }
        }

        // hasInputType: Material text-field internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun hasInputType(editText: EditText): Boolean {
            return editText.inputType != InputType.TYPE_NULL
        }
        */

        @JvmStatic
        fun isSepaCountry(context: Context): Boolean {
            return when (getCountryCodeIso3(context)) {
                "AND", "AUT", "BEL", "BGR", "CZE", "DEU", "DNK", "ESP", "EST", "FIN", "FRA", "GIB",
                "GRC", "HRV", "HUN", "IMN", "IRL", "ISL", "ITA", "LIE", "LTU", "LUX", "LVA", "MCO",
                "MLT", "NLD", "NOR", "POL", "PRT", "ROU", "SMR", "SVK", "SVN", "SWE", "VAT" -> true
                else -> false
            }
        }

        // removeElement: kotlin CoroutineContext internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun removeElement(element: ContextElementBase, key: CacheSource): OwnerRef {
            // Removing this element's own key leaves the empty context. Any other key leaves the
            // element in place.
            return if (element.key == key) {
                EmptyOwner
            } else element as OwnerRef
        }
        */

        @JvmStatic
        fun restartWorkers(context: Context): RequestQueue {
            // The lines below are Volley.newRequestQueue as R8 inlined it; the served Volley does the same work.
            return Volley.newRequestQueue(context)
            /*
            val network = DbxFilesClient(CacheHolder(4))
            val applicationContext = context.applicationContext
            val queue = RequestQueue(
                NetworkAdapter(
                    FileUploader(
                        applicationContext
                    )
                ), network
            )
            // Dispatchers already running are told to quit and interrupted before being replaced,
            // so no two threads serve the same queues.
            queue.cacheDispatcher?.let {
                it.quit = true
                it.interrupt()
            }
            for (workerThread in queue.networkDispatchers) {
                workerThread?.let {
                    it.quit = true
                    it.interrupt()
                }
            }
            queue.cacheDispatcher = CacheDispatcher(
                queue.cacheQueue,
                queue.networkQueue,
                queue.cache,
                queue.delivery
            )
            queue.cacheDispatcher?.start()
            // One fresh NetworkDispatcher is started per slot in networkDispatchers.
            for (i in queue.networkDispatchers.indices) {
                val networkDispatcher = NetworkDispatcher(
                    queue.networkQueue,
                    queue.network,
                    queue.cache,
                    queue.delivery
                )
                queue.networkDispatchers[i] = networkDispatcher
                networkDispatcher.start()
            }
            return queue
            */
        }

        @JvmStatic
        fun openPdf(contextWrapper: ContextThemeWrapper, filePath: String) {
            val fileToOpen = File(filePath)
            // A missing file is ignored silently, with no message.
            if (!fileToOpen.exists()) {
                return
            }

            val pdfUri = FileProvider.getUriForFile(contextWrapper, "com.valrotor.easybudget.fileprovider", fileToOpen)

            val pdfIntent = Intent(Intent.ACTION_VIEW)

            pdfIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The grant flags apply to URIs in the intent's ClipData, so the content URI is placed
            // there as well as in the data.
            pdfIntent.clipData = ClipData.newRawUri("", pdfUri)
            pdfIntent.setDataAndType(pdfUri, "application/pdf")
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            try {
                contextWrapper.startActivity(pdfIntent)
            } catch (e: Exception) {
                // The text is chosen by the app's language code instead of from resources, and
                // anything unlisted falls back to English.
                val errorMsg = when (getLanguageCode(contextWrapper)) {
                    "it" -> "Nessuna applicazione installata può aprire file PDF"
                    "de" -> "Keine installierte App kann PDF-Dateien öffnen"
                    "fr" -> "Aucune application installée ne peut ouvrir les fichiers PDF"
                    "es" -> "Ninguna aplicación instalada puede abrir archivos PDF"
                    "pl" -> "Żadna zainstalowana aplikacja nie może otwierać plików PDF"
                    "pt" -> "Nenhum aplicativo instalado pode abrir arquivos PDF"
                    else -> "No app installed can open PDF files"
                }
                Toast.makeText(contextWrapper, errorMsg, Toast.LENGTH_LONG).show()
            }
        }

        // combineContexts: kotlin CoroutineContext internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun combineContexts(element: ContextElementBase, other: OwnerRef): OwnerRef {
            // Combining with the empty context yields just the element.
            return if (other === EmptyOwner) {
                element as OwnerRef
            } else other.fold(element, CombineContextsFn(1)) as OwnerRef
        }
        */

        // invokeSuspending: kotlin coroutines internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun invokeSuspending(
            coroutine: BaseContinuation,
            receiver: BaseContinuation,
            block: (BaseContinuation, BaseContinuation) -> Any?
        ): Any? {
            val result = try {
                block(receiver, coroutine)
            } catch (th: Throwable) {
                FailedResult(false, th)
            }
            if (result === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            val completedResult = coroutine.completeWith(result)
            // NOT_READY from completeWith means the coroutine is still waiting, so the caller sees
            // a suspension.
            if (completedResult === ResultUnwrap.NOT_READY) {
                return COROUTINE_SUSPENDED
            }
            if (completedResult is FailedResult) {
                throw completedResult.cause
            }
            return ResultUnwrap.unwrap(completedResult)
        }
        */

        @JvmStatic
        fun updateBudgetPeriods(db: BudgetDatabase) {
            val todayPeriodEnd: Calendar = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 1); set(Calendar.MINUTE, 0) }
            val todayPeriodEndTimeMillis = todayPeriodEnd.apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
            val budgetList = db.getBudgetList(3)
            for (budget in budgetList as List<BudgetData>) {
                var startDate: Long
                var endDate: Long
                // Only enabled budgets whose stored end lies before today 01:00:00.000 are rolled
                // forward, and the loop runs until the new end reaches that cutoff.
                if (todayPeriodEndTimeMillis > budget.dateTo && budget.repeat != 0) {
                    startDate = budget.dateTo
                    var currentStart = startDate
                    endDate = currentStart
                    val offset =
                        (if (budget.stopDays < 1) 1 else budget.stopDays).toLong()
                    // Each pass starts the next period offset days after the previous end's day,
                    // at 00:00:00.000, and ends it period-1 days later at 23:59:59.999. With
                    // period 7 and offset 1, an end on day 10 is followed by day 11 00:00 through
                    // day 17 23:59:59.999.
                    while (todayPeriodEndTimeMillis > endDate) {
                        // The calendar is reused as scratch space. The cutoff is already held in
                        // todayPeriodEndTimeMillis.
                        todayPeriodEnd.timeInMillis = startDate
                        todayPeriodEnd[Calendar.HOUR_OF_DAY] = 0
                        todayPeriodEnd[Calendar.MINUTE] = 0
                        todayPeriodEnd[Calendar.SECOND] = 0
                        todayPeriodEnd[Calendar.MILLISECOND] = 0
                        todayPeriodEnd.add(Calendar.DAY_OF_MONTH, offset.toInt())
                        currentStart = todayPeriodEnd.timeInMillis
                        todayPeriodEnd[Calendar.HOUR_OF_DAY] = 23
                        todayPeriodEnd[Calendar.MINUTE] = 59
                        todayPeriodEnd[Calendar.SECOND] = 59
                        todayPeriodEnd[Calendar.MILLISECOND] = 999
                        todayPeriodEnd.add(Calendar.DAY_OF_MONTH, budget.duration - 1)
                        endDate = todayPeriodEnd.timeInMillis
                        startDate = endDate
                    }
                    val budgetId = budget.id
                    val updValues = ContentValues()
                    updValues.put("date_from", currentStart)
                    updValues.put("date_to", endDate)
                    db.readableDatabase.update(
                        "budget", updValues,
                        StringUtils.appendInt(
                            budgetId,
                            "_id="
                        ), null
                    )
                }
            }
        }

        // computeFourSum: R8 outline of a library hash that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun computeFourSum(first: Int, second: Int, third: Int, fourth: Int): Int {
            return (((first + second) - third) + fourth)
        }
        */

        // hashWithList: R8 outline of a library hash that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun hashWithList(initialHash: Int, list: List<*>): Int {
            var result = initialHash
            // With initial 1 and a list hash of 0, this gives 31.
            result = (list.hashCode() + result) * 31
            return result
        }
        */

        @JvmStatic
        fun hasMultipleUserAccounts(context: Context): Boolean {
            return getPrefs(context).getBoolean("are_multiple_user_accounts_present", false)
        }

        @JvmStatic
        fun getPeriodBounds(calendar: Calendar, budget: BudgetData, i: Int): LongArray {
            var thisPeriodStart: Long
            var thisPeriodEnd: Long
            when (budget.time) {
                0 -> {
                    calendar.setTimeInMillis(System.currentTimeMillis())
                    when (firstDayOfWeek) {
                        1 -> calendar.setFirstDayOfWeek(1)
                        2 -> calendar.setFirstDayOfWeek(7)
                        else -> calendar.setFirstDayOfWeek(2)
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, i * 7)
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek())
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    thisPeriodStart = calendar.apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
                    calendar.add(Calendar.DAY_OF_MONTH, 6)
                    calendar.set(Calendar.HOUR_OF_DAY, 23)
                    calendar.set(Calendar.MINUTE, 59)
                    thisPeriodEnd = calendar.apply { set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999) }.timeInMillis
                }
                1 -> {
                    calendar.setTimeInMillis(System.currentTimeMillis())
                    // If today is before the chosen first day of the month, the current period
                    // began last month. With firstDayOfMonth 15 and today the 10th, the period
                    // runs from the 15th of last month to the 14th of this month.
                    if (calendar.get(Calendar.DAY_OF_MONTH) < firstDayOfMonth) {
                        calendar.add(Calendar.MONTH, -1)
                    }
                    calendar.add(Calendar.MONTH, i)
                    calendar.set(Calendar.DAY_OF_MONTH, firstDayOfMonth)
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    thisPeriodStart = calendar.apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
                    calendar.add(Calendar.MONTH, 1)
                    // MILLISECOND -1 makes the lenient Calendar roll back one millisecond, so the
                    // end is 23:59:59.999 on the day before the next period starts.
                    calendar.set(Calendar.MILLISECOND, -1)
                    thisPeriodEnd = calendar.getTimeInMillis()
                }
                2 -> {
                    calendar.setTimeInMillis(System.currentTimeMillis())
                    calendar.add(Calendar.YEAR, i)
                    calendar.set(Calendar.DAY_OF_YEAR, 1)
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    thisPeriodStart = calendar.apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
                    calendar.add(Calendar.YEAR, 1)
                    calendar.set(Calendar.MILLISECOND, -1)
                    thisPeriodEnd = calendar.getTimeInMillis()
                }
                3 -> {
                    thisPeriodStart = budget.dateFrom
                    thisPeriodEnd = budget.dateTo
                    // A disabled budget keeps its stored bounds for any i > 0. Otherwise the start
                    // moves i periods, each period plus max(startOffset - 1, 0) days.
                    if (budget.repeat != 0 || i <= 0) {
                        var someBalanceOffset = budget.stopDays - 1
                        if (someBalanceOffset <= 0) {
                            someBalanceOffset = 0
                        }
                        val someBalancePeriod = budget.duration
                        calendar.timeInMillis = thisPeriodStart
                        calendar[Calendar.HOUR_OF_DAY] = 0
                        calendar[Calendar.MINUTE] = 0
                        calendar[Calendar.SECOND] = 0
                        calendar[Calendar.MILLISECOND] = 0
                        if (i < 0) {
                            for (u in 0 until -i) {
                                if (someBalanceOffset > 0) {
                                    calendar.add(Calendar.DAY_OF_MONTH, -someBalanceOffset)
                                }
                                calendar.add(Calendar.DAY_OF_MONTH, -someBalancePeriod)
                            }
                        } else if (i > 0) {
                            for (u in 0 until i) {
                                if (someBalanceOffset > 0) {
                                    calendar.add(Calendar.DAY_OF_MONTH, someBalanceOffset)
                                }
                                calendar.add(Calendar.DAY_OF_MONTH, someBalancePeriod)
                            }
                        }
                        thisPeriodStart = calendar.getTimeInMillis()
                        calendar[Calendar.HOUR_OF_DAY] = 23
                        calendar[Calendar.MINUTE] = 59
                        calendar[Calendar.SECOND] = 59
                        calendar[Calendar.MILLISECOND] = 999
                        calendar.add(Calendar.DAY_OF_MONTH, someBalancePeriod - 1)
                        thisPeriodEnd = calendar.getTimeInMillis()
                    }
                }
                else -> {
                    // Unknown period types return 0 for both bounds.
                    thisPeriodEnd = 0
                    thisPeriodStart = 0
                }
            }
            return longArrayOf(thisPeriodStart, thisPeriodEnd)
        }

        @JvmStatic
        fun getCurrentPeriodBounds(calendar: Calendar?, budget: BudgetData): LongArray {
            val cal = if (calendar == null) {
                Calendar.getInstance()
            } else {
                calendar.timeInMillis = System.currentTimeMillis()
                calendar
            }

            var thisPeriodStart: Long
            var thisPeriodEnd: Long
            when (budget.time) {
                0 -> {
                    when (firstDayOfWeek) {
                        1 -> cal.setFirstDayOfWeek(1)
                        2 -> cal.setFirstDayOfWeek(7)
                        else -> cal.setFirstDayOfWeek(2)
                    }
                    cal[Calendar.DAY_OF_WEEK] = cal.firstDayOfWeek
                    cal[Calendar.HOUR_OF_DAY] = 0
                    cal[Calendar.MINUTE] = 0
                    thisPeriodStart =
                        cal.apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
                    cal.add(Calendar.DAY_OF_MONTH, 6)
                    cal[Calendar.HOUR_OF_DAY] = 23
                    cal[Calendar.MINUTE] = 59
                    thisPeriodEnd =
                        cal.apply { set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999) }.timeInMillis
                }
                1 -> {
                    if (cal[Calendar.DAY_OF_MONTH] < firstDayOfMonth) {
                        cal.add(Calendar.MONTH, -1)
                    }
                    cal[Calendar.DAY_OF_MONTH] = firstDayOfMonth
                    cal[Calendar.HOUR_OF_DAY] = 0
                    cal[Calendar.MINUTE] = 0
                    thisPeriodStart =
                        cal.apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
                    cal.add(Calendar.MONTH, 1)
                    // SECOND -1 rolls back one second from the next period start. Milliseconds
                    // were already zeroed, so the end is 23:59:59.000, one second before the next
                    // start, where getPeriodBounds ends one millisecond before it.
                    cal.set(Calendar.SECOND, -1)
                    thisPeriodEnd =
                        cal.timeInMillis
                }
                2 -> {
                    cal.set(Calendar.DAY_OF_YEAR, 1)
                    cal.set(Calendar.HOUR_OF_DAY, 0)
                    cal.set(Calendar.MINUTE, 0)
                    thisPeriodStart =
                        cal.apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
                    cal.add(Calendar.YEAR, 1)
                    cal.set(Calendar.SECOND, -1)
                    thisPeriodEnd =
                        cal.timeInMillis
                }
                else -> {
                    thisPeriodStart = budget.dateFrom
                    thisPeriodEnd = budget.dateTo
                }
            }
            return longArrayOf(thisPeriodStart, thisPeriodEnd)
        }

        @JvmStatic
        fun computeRemainingAmounts(
            context: Context, db: BudgetDatabase,
            calendar: Calendar, category: String,
            currencyId: String, timeFrom: Long, timeTo: Long,
            resolveCurrency: Boolean): DoubleArray {
            var totalIncomes: Double
            var totalAllowed: Double
            // "All categories" is recognised by either the internal key or the localized label. A
            // value containing ", " is always treated as a category list, even if it holds one of
            // those names.
            if (!category.contains(", ") && ("_all_categories_" == category || context.getString(R.string.all_categories) == category)) {
                val spentCash = abs(db.getTotals(0,
                    currencyId, false, timeFrom,
                    timeTo, null, false, resolveCurrency).first as Double
                ) - db.sumRefunds(timeFrom, timeTo, currencyId)
                val spentCard =
                    (SyncHelpers.calculateFilteredTotal(0, timeFrom,
                        timeTo, db, null, currencyId,
                        resolveCurrency, false, true).first as Double)
                val refundSum =
                    (SyncHelpers.calculateRefundTotal(db, currencyId, timeFrom, timeTo, resolveCurrency).first as Double)
                val withdrawnBalance =
                    BudgetAppUtils.computeBalanceTotal(context, calendar, 0, null,
                        currencyId, timeFrom, timeTo, resolveCurrency, false)
                val withdrawnScheduledBalance =
                    BudgetAppUtils.computeScheduledBalance(context, calendar, currencyId, timeFrom, timeTo, resolveCurrency)
                totalIncomes = spentCash
                totalAllowed = spentCash - spentCard - refundSum - withdrawnBalance - withdrawnScheduledBalance
            } else {
                if (!category.contains(", ")) {
                    totalIncomes =
                        -db.sumTotal(currencyId, false, timeFrom, timeTo, category,
                            false, resolveCurrency)
                    totalAllowed =
                        totalIncomes - (SyncHelpers.calculateFilteredTotal(2,
                            timeFrom, timeTo, db, category,
                            currencyId, resolveCurrency,
                            false,
                            true).first as Double
                        ) - BudgetAppUtils.computeBalanceTotal(context, calendar, 2,
                        category, currencyId, timeFrom,
                        timeTo, resolveCurrency, false)
                } else {
                    // Each listed category is summed separately, while the filtered total is still
                    // computed once for the whole joined string.
                    val categoryList =
                        category.split(", ").dropLastWhile { it.isEmpty() }
                    totalIncomes = 0.0
                    var balanceTotal = 0.0
                    for (currentCategory in categoryList) {
                        totalIncomes -= db.sumTotal(currencyId, false,
                            timeFrom, timeTo, currentCategory, false, resolveCurrency)
                        balanceTotal -= BudgetAppUtils.computeBalanceTotal(context, calendar,
                            2, currentCategory, currencyId, timeFrom, timeTo, resolveCurrency, false)
                    }
                    totalAllowed = balanceTotal - (SyncHelpers.calculateFilteredTotal(2,
                        timeFrom, timeTo, db, category,
                        currencyId, resolveCurrency, false,
                        true).first as Double) + totalIncomes
                }
            }
            // Both results are clamped at zero, so callers never see negative amounts.
            if (totalIncomes <= 0.0) {
                totalIncomes = 0.0
            }
            if (totalAllowed <= 0.0) {
                totalAllowed = 0.0
            }
            return doubleArrayOf(totalIncomes, totalAllowed)
        }

        // checkFromToIndex: kotlin collections internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun checkFromToIndex(fromIndex: Int, toIndex: Int, size: Int) {
            // The bounds are checked before the order, so an out-of-range pair reports bounds, not
            // order.
            if (fromIndex < 0 || toIndex > size) {
                RangeChecks.throwOutOfBounds(
                    size, StringUtils.buildRangeMessageWithSize("fromIndex: ", fromIndex, ", toIndex: ", toIndex, ", size: ")
                )
                return
            }
            if (fromIndex > toIndex) {
                LogUtils.fail(StringUtils.buildRangeMessage("fromIndex: ", fromIndex, toIndex, " > toIndex: "))
            }
        }
        */

        /**
         * Only IOException is swallowed. Other exceptions from close() propagate.
         */
        // closeQuietly: library I/O helper used only by getProcessName that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            closeable?.let {
                try {
                    closeable.close()
                } catch (e: IOException) {
                }
            }
        }
        */

        @JvmStatic
        fun buildPdfFileName(time: Long, description: String): String {
            // "00" pads month, day, hour and minute to two digits. The year keeps all its digits.
            val numberFormat: NumberFormat = DecimalFormat("00")
            val dateObjectToConvert = Calendar.getInstance()
            dateObjectToConvert.timeInMillis = time

            // The description is capped at 100 characters and ".pdf" is removed, so the extension
            // is never doubled. The result looks like "name - yyyy-MM-dd HH-mm.pdf".
            val truncatedDescription = (if (description.length > 100) description.substring(0, 100) else description).replace(".pdf", "")
            val year = numberFormat.format(dateObjectToConvert[Calendar.YEAR])
            val month = numberFormat.format(dateObjectToConvert[Calendar.MONTH] + 1)
            val day = numberFormat.format(dateObjectToConvert[Calendar.DAY_OF_MONTH])
            val hour = numberFormat.format(dateObjectToConvert[Calendar.HOUR_OF_DAY])
            val minute = numberFormat.format(dateObjectToConvert[Calendar.MINUTE])

            val builder = StringBuilder(truncatedDescription).append(" - ").append(year).append("-").append(month)
            StringUtils.appendParts(builder, "-", day, " ", hour)
            return ComputeUtils.appendThree(builder, "-", minute, ".pdf")
        }

        // unmarshallParcelable: play-services Parcel internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun unmarshallParcelable(buf: ByteArray, creator: Parcelable.Creator<*>): ParcelableWrapper {
            JsonUtils.checkNotNull(creator)
            val parcel = Parcel.obtain()
            parcel.unmarshall(buf, 0, buf.size)
            // unmarshall leaves the read position at the end of the data, so it must be reset
            // before the creator reads it.
            parcel.setDataPosition(0)
            val obj = creator.createFromParcel(parcel) as ParcelableWrapper
            // The parcel is not recycled if createFromParcel or the cast throws.
            parcel.recycle()
            return obj
        }
        */

        // collectFlow: kotlinx.coroutines flow internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        suspend fun collectFlow(collector: FlowCollector<Any?>, channel: ReceiveChannel<Any?>, consume: Boolean) {
            // A FailedCollector fails before anything is read from the channel.
            if (collector is FailedCollector) {
                throw collector.error
            }
            try {
                for (element in channel) {
                    collector.emit(element)
                }
            } catch (e1: Throwable) {
                // When consuming, the channel is cancelled with the failure: a
                // CancellationException is passed through as is, and any other error is wrapped
                // with it as the cause. The original error is rethrown either way.
                if (consume) {
                    val exception = e1 as? CancellationException
                        ?: CancellationException("Channel was consumed, consumer had failed").apply {
                            initCause(e1)
                        }
                    channel.cancel(exception)
                }
                throw e1
            }
            if (consume) {
                channel.cancel(null)
            }
        }
        */

        // escapeByteString: protobuf internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun escapeByteString(bytes: ByteSequence): String {
            val stringBuilder = StringBuilder(bytes.size())
            for (i in 0 until bytes.size()) {
                when (val c2 = bytes.byteAt(i).toInt()) {
                    34 -> stringBuilder.append("\\\"")
                    39 -> stringBuilder.append("\\'")
                    92 -> stringBuilder.append("\\\\")
                    7 -> stringBuilder.append("\\a")
                    8 -> stringBuilder.append("\\b")
                    9 -> stringBuilder.append("\\t")
                    10 -> stringBuilder.append("\\n")
                    11 -> stringBuilder.append("\\v")
                    12 -> stringBuilder.append("\\f")
                    13 -> stringBuilder.append("\\r")
                    else -> if (c2 < 32 || c2 > 126) {
                        // Octal escape
                        stringBuilder.append('\\')
                        // A byte never exceeds octal 377, so the top digit needs only two bits.
                        // Negative bytes from toInt() reach this branch through c2 < 32, and the
                        // shifts and masks keep their low eight bits: a byte of 200 (toInt -56)
                        // becomes "\310".
                        stringBuilder.append((48 + ((c2 ushr 6) and 3)).toChar())
                        stringBuilder.append((48 + ((c2 ushr 3) and 7)).toChar())
                        stringBuilder.append((48 + (c2 and 7)).toChar())
                    } else
                        stringBuilder.append(c2.toChar())
                }
            }
            return stringBuilder.toString()
        }
        */

        // foldContext: kotlin CoroutineContext internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun foldContext(element: ContextElementBase, initial: Any?, operation: (Any?, ContextElementBase) -> Any?): Any? {
            return operation(initial, element)
        }
        */

        // getElementByKey: kotlin CoroutineContext internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun getElementByKey(element: ContextElementBase, key: CacheSource): ContextElementBase? {
            if (element.key == key) {
                return element
            } else {
                return null
            }
        }
        */

        @JvmStatic
        fun getCachedKey(context: Context): String? {
            if (TextUtils.isEmpty(appInstallId)) {
                CurrencyFormatter.loadPreferences(context)
            }
            return appInstallId
        }

        @JvmStatic
        fun getMarketUrl(context: Context): String {
            return "market://details?id=" + context.packageName
        }

        @JvmStatic
        fun getPrefs(context: Context): SharedPreferences {
            return context.getSharedPreferences("com.valrotor.easybudget.prefs_common", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getCountryCode(context: Context): String {
            // SIM country first, then network country, then the device locale. The first non-empty
            // value is cached for the whole process.
            if (TextUtils.isEmpty(simCountryIso2)) {
                (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.let { telephonyManager ->
                    simCountryIso2 = telephonyManager.simCountryIso
                    if (TextUtils.isEmpty(simCountryIso2)) {
                        simCountryIso2 = telephonyManager.networkCountryIso
                    }
                    // "UK" is not an ISO 3166 code, so it is mapped to "GB" before any ISO3
                    // lookup.
                    if ((!TextUtils.isEmpty(simCountryIso2)) && ("UK" == simCountryIso2!!.uppercase(Locale.US))) {
                        simCountryIso2 = "GB"
                    }
                    // An ISO3 value is filled in as a side effect here, but only if none is cached
                    // yet.
                    if ((!TextUtils.isEmpty(simCountryIso2)) && TextUtils.isEmpty(simCountryIso3)) {
                        try {
                            simCountryIso3 = Locale("en", simCountryIso2).isO3Country
                        } catch (mre: MissingResourceException) {
                            // Nothing to do here...
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(simCountryIso2)) {
                var currentCountry = "IT"
                simCountryIso2 = try {
                    currentCountry = context.resources.configuration.locales.get(0).country
                    // A locale country that is not two letters is cut to two and replaced by "US"
                    // when that is not an ISO country. An empty country therefore becomes "US".
                    // "IT" is used only if the locale lookup throws.
                    if (currentCountry.length != 2) {
                        currentCountry = currentCountry.take(2)
                        val isoCountries =
                            HashSet(listOf(*Locale.getISOCountries()))
                        if (!isoCountries.contains(currentCountry)) currentCountry = "US"
                    }
                    currentCountry
                } catch (mre: MissingResourceException) {
                    // Nothing to do here...
                    currentCountry
                }
            }
            return simCountryIso2!!.uppercase(Locale.US)
        }

        @JvmStatic
        fun getCountryCodeIso3(context: Context): String {
            if (TextUtils.isEmpty(simCountryIso3)) {
                (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.let { telephonyManager ->
                    var simCountryIso = telephonyManager.simCountryIso
                    if (TextUtils.isEmpty(simCountryIso)) {
                        simCountryIso = telephonyManager.networkCountryIso
                    }
                    if ((!TextUtils.isEmpty(simCountryIso) && "UK" == simCountryIso.uppercase(Locale.US))) {
                        simCountryIso = "GB"
                    }
                    if (!TextUtils.isEmpty(simCountryIso)) {
                        try {
                            simCountryIso3 = Locale("en", simCountryIso).isO3Country
                        } catch (mre: MissingResourceException) {
                            // Nothing to do here...
                        }
                    }
                }
            }
            // Without SIM or network data, the user country (preference, locale, then "USA") is
            // used and cached here too.
            if (TextUtils.isEmpty(simCountryIso3)) {
                simCountryIso3 = getUserCountryIso3(context)
            }
            return simCountryIso3!!.uppercase(Locale.US)
        }

        @JvmStatic
        fun getUserCountryIso3(context: Context): String {
            if (!TextUtils.isEmpty(userCountryIso3)) {
                return userCountryIso3!!
            }
            userCountryIso3 =
                AppContext.appPrefs.getSharedPreferences(context).getString("user_country_iso3_code", "")
            if (TextUtils.isEmpty(userCountryIso3)) {
                try {
                    userCountryIso3 = context.resources.configuration.locales.get(0).isO3Country
                } catch (mre: MissingResourceException) {
                    // Nothing to do here...
                }
                // The "USA" fallback is kept only in memory, so a later launch retries the locale.
                // A real locale value is saved to preferences.
                if (TextUtils.isEmpty(userCountryIso3)) {
                    userCountryIso3 = "USA"
                } else {
                    AppContext.appPrefs.getSharedPreferences(context).edit().putString("user_country_iso3_code", userCountryIso3).apply()
                }
            }
            return userCountryIso3!!.uppercase(Locale.US)
        }

        // getBoxedClass: kotlin reflection internals that R8 merged here; no app code calls it, so it stays out of the build.
        /*
        @JvmStatic
        fun getBoxedClass(classRef: ClassRef): Class<*> {
            val type = classRef.jClass
            // Primitive classes map to their wrapper types and void maps to Void. Non-primitive
            // classes are returned unchanged.
            if (type.isPrimitive) {
                when (type.name) {
                    "boolean" -> return Boolean::class.javaObjectType
                    "char" -> return Char::class.javaObjectType
                    "float" -> return Float::class.javaObjectType
                    "double" -> return Double::class.javaObjectType
                    "byte" -> return Byte::class.javaObjectType
                    "short" -> return Short::class.javaObjectType
                    "int" -> return Int::class.javaObjectType
                    "long" -> return Long::class.javaObjectType
                    "void" -> return Void::class.java
                }
            }
            return type
        }
        */

        @JvmStatic
        fun getLanguageCode(context: Context): String {
            // Cached for the process. languageCode must be cleared after the preference changes,
            // or the old value keeps being returned.
            if (!TextUtils.isEmpty(languageCode)) {
                return languageCode!!
            }
            languageCode =
                AppContext.appPrefs.getSharedPreferences(context).getString("pref_language", "def")
            // "def" means follow the device locale. Stored tags containing '-' keep their first
            // two characters, so "pt-BR" becomes "pt".
            if ("def" == languageCode) {
                languageCode = try {
                    val ll = context.resources.configuration.locales
                    val currentLocale = ll[0]
                    currentLocale.language
                } catch (mre: MissingResourceException) {
                    "en"
                }
            } else if (languageCode!!.contains("-")) {
                languageCode = languageCode!!.substring(0, 2)
            }
            return languageCode!!
        }

        @JvmStatic
        fun getLocale(context: Context): Locale? {
            return context.resources.configuration.locales[0]
        }

        @JvmStatic
        fun getRateForPeriod(budget: BudgetData, i: Int): Double {
            // Only past periods (i < 0) use the tiered rates. The current and future periods
            // always use baseRate.
            if (i >= 0) return budget.value

            // rateSpec has the form "limit:rate#limit:rate...!yyyyMMdd"
            val rateSpecObj: String = budget.oldPeriods ?: return budget.value

            if (TextUtils.isEmpty(rateSpecObj) || !rateSpecObj.contains("!") || !rateSpecObj.contains(":")) {
                return budget.value
            }
            // Index [1] is safe because contains("!") was checked above. A spec ending in "!"
            // loses its empty tail to dropLastWhile and throws here.
            val fromSpec = rateSpecObj.split("!").dropLastWhile { it.isEmpty() }[0]
            val startDate = rateSpecObj.split("!").dropLastWhile { it.isEmpty() }[1]
            if (TextUtils.isEmpty(startDate) || startDate.length != 8) {
                return budget.value
            }
            val periodsSinceStartDate = countPeriodsSince(budget, startDate)
            // Both values are zero or negative. A requested period later than the start-date
            // period gets the base rate.
            if (periodsSinceStartDate < i) {
                return budget.value
            }
            val rateSpecList =
                fromSpec.split("#").dropLastWhile { it.isEmpty() }
            var currentSpecIndex = rateSpecList.size
            val upperLimit =
                rateSpecList[currentSpecIndex - 1].split(":").dropLastWhile { it.isEmpty() }[0].toInt()
            val rate =
                rateSpecList[currentSpecIndex - 1].split(":").dropLastWhile { it.isEmpty() }[1].toDouble()
            if (currentSpecIndex != 1) {
                // For spec "3:10.0#6:20.0", periodsSince -5 and i -7, diff = 6 - 2 = 4, which
                // gives rate 10.0. With i -5, diff is 6 and the last rate 20.0 applies. With i
                // -12, diff is -1 and the first rate applies.
                val diff = upperLimit - abs(i - periodsSinceStartDate)
                if (diff < upperLimit) {
                    if (diff <= 0) {
                        return rateSpecList[0].split(":").dropLastWhile { it.isEmpty() }[1].toDouble()
                    }
                    // Walk back through the specs until one's limit fits the difference
                    while (true) {
                        val previousIndex = currentSpecIndex - 1
                        currentSpecIndex -= 2
                        val specLimit = rateSpecList[currentSpecIndex].split(":")
                            .dropLastWhile { it.isEmpty() }[0].toInt()
                        val specRate = rateSpecList[currentSpecIndex].split(":")
                            .dropLastWhile { it.isEmpty() }[1].toDouble()
                        if (specLimit <= diff || previousIndex == 1) {
                            return specRate
                        }
                        currentSpecIndex = previousIndex
                    }
                }
            }
            return rate
        }
    }
}
