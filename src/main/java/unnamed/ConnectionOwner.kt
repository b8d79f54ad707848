package unnamed

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup


import androidx.appcompat.app.AlertDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.valrotor.easybudget.AppContext
import com.valrotor.easybudget.R
import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData
import com.google.android.material.textfield.TextInputLayout

import java.io.Closeable
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.Collections

import kotlin.math.pow

import org.json.JSONObject

/**
 * Each constructor stores a different set of objects in primary, secondary, tertiary and
 * quaternary and sets kind to match. Methods cast the slots to the types their own constructor
 * stored. Calling a method on an instance built by another constructor fails with
 * ClassCastException or NullPointerException.
 */
class ConnectionOwner : ValueEventListener, JsonResponseCallback {
    @JvmField val kind: Int
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null
    @JvmField var quaternary: Any? = null
    @JvmField var tertiary: Any? = null

    companion object {
        @JvmField var sharedInstance: ConnectionOwner? = null

        @JvmField var mainInstance: ConnectionOwner? = null

        @JvmField val lock = Any()

        // getMainInstance: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
        /*
        /**
         * Created on the first call and cached in mainInstance. Unlike getSharedInstance, this
         * takes no lock.
         */
        @JvmStatic
        fun getMainInstance(): ConnectionOwner {
            var mainInstance: ConnectionOwner? = mainInstance
            if (mainInstance == null) {
                mainInstance = ConnectionOwner(24)
                ConnectionOwner.mainInstance = mainInstance
            }
            return mainInstance
        }
        */

        // getSharedInstance: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
        /*
        /**
         * Creation happens under lock, so concurrent first calls share one instance. The
         * application context is stored, so the instance does not hold on to the activity.
         */
        @JvmStatic
        fun getSharedInstance(hostActivity: HostActivity): ConnectionOwner {
            synchronized(lock) {
                var connectionOwner: ConnectionOwner = sharedInstance
                    ?: ConnectionOwner(hostActivity.applicationContext).also {
                        sharedInstance = it
                    }

                return connectionOwner
            }
        }
        */

        // buildBalancedTree: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
        /*
        /**
         * Sorts nodes in place with comparator, so the list must be mutable. It then builds the
         * tree from the largest keys down. Each level takes subtreeSize keys off the end of the
         * sorted list: the first becomes a spine node and the rest its perfect right subtree. A
         * set bit in depthPlan takes a second group at the same level, added as a red node.
         */
        @JvmStatic
        fun buildBalancedTree(
            nodes: List<Any?>,
            dataMap: Map<Any?, Any?>,
            comparator: Comparator<Any?>
        ): SortedTree {
            val builder = ConnectionOwner(nodes, dataMap)
            Collections.sort(nodes, comparator)

            val depthPlan = BinarySizePlan(nodes.size)
            var remainingNodes = nodes.size
            val maxDepth = depthPlan.bitCount - 1
            for (depth in maxDepth downTo 0) {
                val isBitClear = ((1 shl depth).toLong() and depthPlan.bits) == 0L
                val subtreeSize = 2.0.pow(depth).toInt()
                // remainingNodes is now the index of this group's spine node. The positions after
                // it, up to the previous group, form its right subtree.
                remainingNodes -= subtreeSize
                if (isBitClear) {
                    builder.addTreeNode(2, subtreeSize, remainingNodes)
                } else {
                    builder.addTreeNode(2, subtreeSize, remainingNodes)
                    remainingNodes -= subtreeSize
                    builder.addTreeNode(1, subtreeSize, remainingNodes)
                }
            }
            // tertiary holds the first node added, which is the root. It stays null only when no
            // node was added, and then the shared empty node is used instead.
            val treeRoot = builder.tertiary as ValueTreeNode?
            return SortedTree(treeRoot ?: SharedConstants.emptyNode, comparator)
        }
        */
    }

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, quaternary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
    }

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    constructor(scheduler: MainThreadScheduler, launcher: TaskLauncher) {
        kind = 27
        primary = scheduler
        secondary = launcher
        tertiary = Any()
        quaternary = LinkedHashMap<Any?, Any?>()
    }
    */

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * The channel is created with capacity Int.MAX_VALUE. onClosed is attached to the scope's job
     * only when the scope context has one; otherwise this constructor wires it to nothing.
     */
    constructor(scope: ScopeProvider, onClosed: ClosedHandler, consumer: ConsumeAction) {
        kind = 23
        primary = scope
        secondary = consumer
        tertiary = ChannelFactory.create(Int.MAX_VALUE, 6, null)
        quaternary = ChildFilter(4)
        val job = scope.getScopeContext().get(SharedConstants.jobKey) as CompletionJob?
        if (job != null) {
            job.invokeOnCompletion(TaggedCompletionHandler(2, onClosed, this))
        }
    }
    */

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Without a start, the lower bound is KeyedNode.minimum; without an end, the upper bound is
     * index.maxPost(). A start with no name takes NodeKey.minKey, and an end with no name takes
     * NodeKey.maxKey.
     */
    constructor(params: QuerySpec) {
        kind = 19
        val index = params.index
        primary = ChildFilter(index, 27)
        secondary = index
        val start: KeyedNode
        if (params.hasStart()) {
            if (!params.hasStart()) {
                Asserts.fail("Cannot get index start name if start has not been set")
                throw NullPointerException()
            }
            var startName = params.startName
            if (startName == null) {
                startName = NodeKey.minKey
            }
            val startIndex = params.index
            if (!params.hasStart()) {
                Asserts.fail("Cannot get index start value if start has not been set")
                throw NullPointerException()
            }
            start = startIndex.makePost(startName, params.startValue)
        } else {
            start = KeyedNode.minimum
        }
        tertiary = start
        val end: KeyedNode
        if (params.hasEnd()) {
            if (!params.hasEnd()) {
                Asserts.fail("Cannot get index end name if start has not been set")
                throw NullPointerException()
            }
            var endName = params.endName
            if (endName == null) {
                endName = NodeKey.maxKey
            }
            val endIndex = params.index
            if (!params.hasEnd()) {
                Asserts.fail("Cannot get index end value if start has not been set")
                throw NullPointerException()
            }
            end = endIndex.makePost(endName, params.endValue)
        } else {
            end = params.index.maxPost()
        }
        quaternary = end
    }
    */

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * SharedClient is created once from hostActivity and reused by later instances.
     */
    constructor(hostActivity: HostActivity, first: String?, second: String?) {
        kind = 14
        var client = SharedClient.instance
        if (client == null) {
            client = SharedClient(hostActivity)
            SharedClient.instance = client
        }
        tertiary = client
        primary = first
        secondary = second
    }
    */

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    constructor(closeable: Closeable) {
        kind = 9
        primary = closeable
    }
    */

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    constructor(nodes: List<Any?>, dataMap: Map<Any?, Any?>) {
        kind = 18
        primary = nodes
        secondary = dataMap
    }
    */

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Types not listed get the default set of slots. For 24, primary is a lock object and
     * secondary is a handler on the main looper; the timeout methods use both.
     */
    constructor(type: Int) {
        kind = type
        when (type) {
            12 -> {
                quaternary = ArrayList<Any?>()
                secondary = HashMap<Any?, Any?>()
                tertiary = HashMap<Any?, Any?>()
            }
            22 -> {
                secondary = HashMap<Any?, Any?>()
                tertiary = HashMap<Any?, Any?>()
                primary = HashMap<Any?, Any?>()
                quaternary = HashMap<Any?, Any?>()
            }
            24 -> {
                primary = Any()
                secondary = Handler(Looper.getMainLooper(), HandlerCallback(this, 0))
            }
            28 -> {
                primary = IndexedArrayMap(0)
                secondary = SparseArray<Any?>()
                tertiary = ItemRegistry()
                quaternary = IndexedArrayMap(0)
            }
            else -> {
                primary = ListPool(10)
                secondary = KeyValueMap(0)
                quaternary = ArrayList<Any?>()
                tertiary = HashSet<Any?>()
            }
        }
    }
    */

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Each map is copied shallowly, so puts and removes through this instance do not reach the
     * bundle's maps.
     */
    constructor(bundle: MapBundle) {
        kind = 22
        secondary = HashMap(bundle.secondaryMap)
        tertiary = HashMap(bundle.tertiaryMap)
        primary = HashMap(bundle.primaryMap)
        quaternary = HashMap(bundle.quaternaryMap)
    }
    */

    /**
     * Leaves every slot null. The set methods fill them, and the build methods report the first
     * one still missing.
     */
    constructor(type: Int, unused: Boolean) {
        kind = type
    }

    constructor(context: TwoFaSetupFragment, reader: AlertDialog, view: View, handler: FirebaseUser) {
        kind = 13
        quaternary = context
        primary = reader
        secondary = view
        tertiary = handler
    }

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    constructor(context: Context) {
        kind = 0
        secondary = HashMap<Any?, Any?>()
        tertiary = HashMap<Any?, Any?>()
        quaternary = ArrayList<Any?>()
        primary = context
        LooperHandler(
            this,
            context.mainLooper,
            2
        )
    }
    */

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    constructor(context: Context, action: ActionMode.Callback?) {
        kind = 25
        primary = context
        secondary = action
        quaternary = ArrayList<Any?>()
        tertiary = KeyValueMap(0)
    }
    */

    constructor(context: Context, tag: String?) {
        kind = 26
        primary = context
        secondary = tag
        tertiary = AppContext.appPrefs.getFirebaseDatabase(context).getReference()
        quaternary = AppContext.appPrefs
    }

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    constructor(im: DataStoreCore, list: List<Any?>?) {
        kind = 6
        quaternary = im
        primary = SuspendMutex()
        secondary = CompletableSignal()
        tertiary = CollectionUtils.toList(list as Iterable<*>)
    }
    */

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    constructor(component: TaskExecutor, payload: Any?, source: ParamSource?, callback: ResultSink?) {
        kind = 16
        secondary = component
        tertiary = payload
        quaternary = callback
        primary = null
    }
    */

    // constructor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    constructor(typeface: Typeface, metadata: MetadataTable) {
        kind = 17
        quaternary = typeface
        primary = metadata
        tertiary = GlyphNode(1024)
        // A field offset of 0 is treated as absent, which gives 0 entries and an empty array.
        // Otherwise the int at vectorPos is an offset relative to vectorPos, and the vector length
        // is stored where that offset points.
        val idx: Int = metadata.fieldOffset(6)
        val count =
            if (idx != 0) {
                val vectorPos = idx + metadata.tablePosition
                val lengthPos = (metadata.byteBuffer as ByteBuffer).getInt(vectorPos) + vectorPos
                (metadata.byteBuffer as ByteBuffer).getInt(lengthPos)
            } else 0
        // Character.toChars writes one char for a BMP codepoint and two for a supplementary one.
        // Each entry therefore gets a fixed pair of slots at i * 2, so 3 entries take 6 chars.
        secondary = CharArray(count * 2)
        val lengthIdx: Int = metadata.fieldOffset(6)
        val charLength =
            if (lengthIdx != 0) {
                val vectorPos = lengthIdx + metadata.tablePosition
                val lengthPos = (metadata.byteBuffer as ByteBuffer).getInt(vectorPos) + vectorPos
                (metadata.byteBuffer as ByteBuffer).getInt(lengthPos)
            } else 0
        for (i in 0 until charLength) {
            val meta = GlyphEntry(this, i)
            val codepointItem = meta.metadataItem()
            val cpIdx = codepointItem.fieldOffset(4)
            val cp =
                if (cpIdx != 0) (codepointItem.byteBuffer as ByteBuffer).getInt(cpIdx + codepointItem.tablePosition) else 0
            Character.toChars(cp, secondary as CharArray, i * 2)
            val lengthItem = meta.metadataItem()
            val strLenIdx = lengthItem.fieldOffset(16)
            val strLen =
                if (strLenIdx != 0) {
                    val vectorPos = strLenIdx + lengthItem.tablePosition
                    val lengthPos = (lengthItem.byteBuffer as ByteBuffer).getInt(vectorPos) + vectorPos
                    (lengthItem.byteBuffer as ByteBuffer).getInt(lengthPos)
                } else 0
            // A length of 0 fails this check, and so does an absent field. end below reads the
            // same field, and end - 1 is the last index passed to put.
            Checks.check("invalid metadata codepoint length", strLen > 0)
            val node = tertiary as GlyphNode
            val endItem = meta.metadataItem()
            val endIdx = endItem.fieldOffset(16)
            val end =
                if (endIdx != 0) {
                    val vectorPos = endIdx + endItem.tablePosition
                    val lengthPos = (endItem.byteBuffer as ByteBuffer).getInt(vectorPos) + vectorPos
                    (endItem.byteBuffer as ByteBuffer).getInt(lengthPos)
                } else 0
            node.put(meta, 0, end - 1)
        }
    }
    */

    // findFragmentByWho: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Searches depth-first through each active fragment and then its child fragment manager,
     * returning the first match. Null entries left by removal are skipped.
     */
    fun findFragmentByWho(who: String): HostedFragment? {
        for (fragment in (secondary as HashMap<*, *>).values) {
            if (fragment != null) {
                val f = (fragment as FragmentStateManager).c
                if (who == f.who) {
                    return f
                }
                val child = f.childFragmentManager.fragmentStore.findFragmentByWho(who)
                if (child != null) {
                    return child
                }
            }
        }
        return null
    }
    */

    // getActionModeWrapper: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Wrappers are matched by identity of the wrapped mode. A new mode gets a wrapper that is
     * cached in quaternary, and nothing in this class removes one.
     */
    fun getActionModeWrapper(mode: CompatActionMode?): ActionModeAdapter {
        val context = quaternary as ArrayList<Any?>
        val numMenus = context.size
        var baseMenu: ActionModeAdapter?
        for (i in 0 until numMenus) {
            baseMenu = context[i] as ActionModeAdapter?
            if (baseMenu != null && baseMenu.wrappedMode === mode) {
                return baseMenu
            }
        }
        baseMenu = ActionModeAdapter(primary as Context, mode)
        context.add(baseMenu)
        return baseMenu
    }
    */

    // getActiveFragments: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    fun getActiveFragments(): ArrayList<Any?> {
        val activeFragments = ArrayList<Any?>()
        for (element in (secondary as HashMap<*, *>).values) {
            if (element != null) {
                activeFragments.add(element)
            }
        }
        return activeFragments
    }
    */

    // getActiveFragmentList: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Null entries are kept as placeholders for removed fragments, so the result has one element
     * per key. getActiveFragments drops them instead.
     */
    fun getActiveFragmentList(): ArrayList<Any?> {
        val outList = ArrayList<Any?>()
        for (element in (secondary as HashMap<*, *>).values) {
            if (element != null) {
                outList.add((element as FragmentStateManager).c)
            } else {
                outList.add(null)
            }
        }
        return outList
    }
    */

    // copyAddedFragments: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * The empty check skips the lock. The copy is taken under the list's lock, the same one
     * addFragment adds under, so callers get a snapshot they can iterate while fragments are
     * added.
     */
    fun copyAddedFragments(): List<*> {
        val arrayList = quaternary as ArrayList<*>
        return if (arrayList.isEmpty()) {
            Collections.emptyList<Any>()
        } else {
            synchronized(arrayList) {
                ArrayList(arrayList)
            }
        }
    }
    */

    // isCurrentRequest: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Compares by identity. Returns false when there is no current record, when request is null,
     * or when the record's callback reference now yields something else.
     */
    fun isCurrentRequest(request: TimeoutCallback?): Boolean {
        val d = tertiary as TimeoutRecord?
        return if (d != null && request != null) {
            d.callbackRef.get() === request
        } else {
            false
        }
    }
    */

    // isDuplicateKey: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * The first two distinct keys are kept in secondary and tertiary. The set is allocated only
     * when a third distinct key arrives, seeded with those two. Returns true only for a key seen
     * before: "a", "b", "a" gives false, false, true, and a following "c" creates {a, b, c} and
     * returns false.
     */
    fun isDuplicateKey(S: String): Boolean {
        val d = secondary as String?
        if (d == null) {
            secondary = S
            return false
        } else if (S == d) {
            return true
        } else {
            val str = tertiary as String?
            if (str == null) {
                tertiary = S
                return false
            } else if (S == str) {
                return true
            } else {
                if (quaternary == null) {
                    val arraySet = HashSet<String?>(16)
                    quaternary = arraySet
                    arraySet.add(secondary as String?)
                    (quaternary as HashSet<String?>).add(tertiary as String?)
                }
                return !(quaternary as HashSet<String?>).add(S)
            }
        }
    }
    */

    // addFragmentToActive: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    fun addFragmentToActive(fragmentStateManager: FragmentStateManager) {
        val fragment = fragmentStateManager.c
        // A who that is absent, or mapped to null, counts as not active, so a fragment removed
        // earlier can be added again.
        if ((secondary as HashMap<*, *>)[fragment.who] == null) {
            (secondary as HashMap<Any?, Any?>)[fragment.who] = fragmentStateManager
            if (HostFragmentManager.isLoggingEnabled(2)) {
                Log.v("FragmentManager", "Added fragment to active set $fragment")
            }
        }
    }
    */

    // removeFragmentFromActive: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * The entry is set to null rather than removed, so the key stays in the map. Every reader of
     * secondary has to handle null values.
     */
    fun removeFragmentFromActive(fragmentStateManager: FragmentStateManager) {
        val fragment = fragmentStateManager.c
        if (fragment.retainInstance) {
            (primary as RetainedFragmentState).removeRetainedFragment(fragment)
        }
        if ((secondary as HashMap<Any?, Any?>).put(fragment.who, null) != null && HostFragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }
    */

    // isInRange: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    fun isInRange(key: KeyedNode): Boolean {
        val first = secondary as NodeIndex
        // Both bounds are inclusive.
        return first.compare(tertiary as KeyedNode, key) <= 0 && first.compare(key, quaternary as KeyedNode) <= 0
    }
    */

    // dispatchActionItemClicked: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    fun dispatchActionItemClicked(mode: CompatActionMode, item: MenuItem): Boolean {
        return (secondary as ActionMode.Callback).onActionItemClicked(getActionModeWrapper(mode), MenuItemAdapter(primary as Context, item as CompatMenuItem))
    }
    */

    // dispatchCreateActionMode: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Menu adapters are cached in tertiary by source menu, so repeated calls for the same menu
     * reuse one adapter.
     */
    fun dispatchCreateActionMode(mode: CompatActionMode, menuSource: CompatMenu?): Boolean {
        val second = secondary as ActionMode.Callback
        val actionModeWrapper = getActionModeWrapper(mode)
        val cache = tertiary as KeyValueMap

        var menu = cache.get(menuSource) as Menu?
        if (menu == null) {
            menu = MenuAdapter(primary as Context, menuSource)
            cache.put(menuSource, menu)
        }
        return second.onCreateActionMode(actionModeWrapper, menu)
    }
    */

    // pauseTimeout: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Holding the lock object in primary keeps pause, resume and the current-record check
     * consistent. Removing the messages tagged with the record stops the pending timeout while
     * paused.
     */
    fun pauseTimeout(pendingRequest: TimeoutCallback?) {
        synchronized(primary!!) {
            if (!isCurrentRequest(pendingRequest)) {
                return
            }
            val d = tertiary as TimeoutRecord
            if (!d.paused) {
                d.paused = true
                (secondary as Handler).removeCallbacksAndMessages(d)
            }
        }
    }
    */

    // resumeTimeout: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Resuming restarts the full duration through scheduleResend, not the time that was left when
     * paused.
     */
    fun resumeTimeout(pendingRequest: TimeoutCallback?) {
        synchronized(primary!!) {
            if (!isCurrentRequest(pendingRequest)) {
                return
            }
            val d = tertiary as TimeoutRecord
            if (d.paused) {
                d.paused = false
                scheduleResend(d)
            }
        }
    }
    */

    // awaitCompletion: DataStore internals that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    // Runs the init tasks at most once; the mutex keeps concurrent callers from running them twice.
    suspend fun awaitCompletion() {
        if ((secondary as CompletableSignal).isCompleted) {
            return
        }
        val mutex = primary as SuspendMutex
        mutex.lock()
        try {
            // Checked again under the mutex because another caller may have completed the signal
            // while this one waited. If runInitTasks throws, the signal stays incomplete and the
            // finally block still unlocks, so the next caller runs the tasks again.
            if (!(secondary as CompletableSignal).isCompleted) {
                runInitTasks()
                (secondary as CompletableSignal).complete(Unit)
            }
        } finally {
            mutex.unlock(null)
        }
    }
    */

    // scheduleResend: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Earlier messages for the record are removed first, so this leaves at most one pending
     * timeout per record. A duration of -2 schedules nothing, and -1 becomes 1500 ms. 0 and other
     * negatives become 2750 ms, and positive values are used as milliseconds.
     */
    fun scheduleResend(record: TimeoutRecord) {
        val c = secondary as Handler
        var b = record.duration
        if (b == -2) {
            return
        }
        if (b <= 0) {
            b = if (b == -1) 1500 else 2750
        }
        c.removeCallbacksAndMessages(record)
        c.sendMessageDelayed(Message.obtain(c, 0, record), b.toLong())
    }
    */

    // dispatchLocalBroadcast: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Runs under the lock on secondary. Flag 8 is Intent.FLAG_DEBUG_LOG_RESOLUTION, which turns on
     * the verbose logging below.
     */
    fun dispatchLocalBroadcast(intent: Intent) {
        synchronized(secondary as HashMap<*, *>) {
            intent.action
            val localIntent = intent.resolveTypeIfNeeded((primary as Context).contentResolver)
            intent.data
            val scheme = intent.scheme
            intent.categories
            val loggable = (intent.flags and 8) != 0
            if (loggable) {
                Log.v("LocalBroadcastManager", "Resolving type " + localIntent + " scheme " + scheme + " of intent " + intent)
            }
            val receivers = (tertiary as HashMap<*, *>)[intent.action] as ArrayList<*>?
            if (receivers != null) {
                if (loggable) {
                    Log.v("LocalBroadcastManager", "Action list: " + receivers)
                }
                if (receivers.size > 0) {
                    if (receivers[0] != null) {
                        throw ClassCastException()
                    }
                    if (loggable) {
                        throw NullPointerException()
                    }
                    throw NullPointerException()
                }
            }
        }
    }
    */

    // useDefaultIvSize: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    fun useDefaultIvSize() {
        secondary = 12
    }
    */

    // setIvSize: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Only 12- or 16-byte IVs are accepted. A rejected size leaves secondary unchanged.
     */
    @Throws(GeneralSecurityException::class)
    fun setIvSize(ivSize: Int) {
        if (ivSize != 12 && ivSize != 16) {
            throw GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", ivSize))
        }
        secondary = Integer.valueOf(ivSize)
    }
    */

    // setKeySize: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * 16, 24 and 32 bytes are the AES-128, AES-192 and AES-256 key lengths. Any other size throws
     * before primary changes.
     */
    @Throws(InvalidAlgorithmParameterException::class)
    fun setKeySize(keySize: Int) {
        if (keySize != 16 && keySize != 24 && keySize != 32) {
            throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", keySize))
        }
        primary = Integer.valueOf(keySize)
    }
    */

    // setDefaultTagSize: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    fun setDefaultTagSize() {
        tertiary = 16
    }
    */

    // dispatchPending: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Promotes the queued record to current and posts message 0 with its token. If the callback
     * behind it is already gone, current is cleared again, so isCurrentRequest is false for it.
     */
    fun dispatchPending() {
        val record = quaternary as TimeoutRecord?
        if (record != null) {
            tertiary = record
            quaternary = null
            val request = record.callbackRef.get() as TimeoutCallback?
            if (request != null) {
                TransientBar.handler.sendMessage(
                    TransientBar.handler.obtainMessage(
                        0, // what
                        request.token
                    )
                )
            } else {
                tertiary = null
            }
        }
    }
    */

    // scheduleDelayed: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * The runnable is registered under the lock in tertiary before it is posted, so cancelDelayed
     * can find it. The delay is 5,400,000 ms, which is 90 minutes.
     */
    fun scheduleDelayed(task: WorkToken) {
        val runnable = TaggedRunnable(
            22,
            this,
            task
        )
        synchronized(tertiary!!) {
            (quaternary as LinkedHashMap<WorkToken, Runnable>).put(task, runnable)
        }
        ((primary as MainThreadScheduler).handler as Handler).postDelayed(runnable, 5400000L)
    }
    */

    /**
     * Each preference falls back to the default given here when it has never been stored.
     */
    fun loadUserSettings(callback: UserSettingsCallback?) {
        val sharedPref = AppContext.appPrefs.getSharedPreferences(primary as Context)
        val params = HashMap<String, Any?>()
        params["defCurAndSign"] = sharedPref.getString("pref_currency", "USD - $")
        params["firstDayWeek"] = sharedPref.getInt("pref_first_day_of_week", 0)
        params["firstDayMonth"] = sharedPref.getInt("pref_first_day_of_month", 1)
        params["useTransactionHour"] = sharedPref.getBoolean("pref_use_transaction_hour", false)
        params["tdu"] = sharedPref.getBoolean("is_def_tr_date_used", true)
        params["defTrStatus"] = sharedPref.getInt("pref_tr_def_status", 0)
        params["ts"] = ServerValue.TIMESTAMP
        (tertiary as DatabaseReference).child("usersSettings").child((secondary as String)).updateChildren(params, UserSettingsCompletionListener(this, false, callback, params))
    }

    // applyChange: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    override fun applyChange(indexedNode: IndexedDataNode, update: DataNode?): IndexedDataNode {
        return indexedNode
    }
    */

    /**
     * ts is stamped on settings first. Only the stored ts child is read, and the listener receives
     * the settings map.
     */
    fun pushUserSettings(settings: HashMap<String, Any?>, callback: UserSettingsCallback?) {
        settings["ts"] = ServerValue.TIMESTAMP
        (tertiary as DatabaseReference).child("usersSettings").child((secondary as String)).child("ts").addListenerForSingleValueEvent(StyleAttributes(this, callback, settings, 19, false))
    }

    override fun onDataChange(data: DataSnapshot) {
        val userId = secondary as String
        val context = primary as Context
        val connectionDataDao = quaternary as BudgetDatabase
        val connectionDataListener = tertiary as BankSyncApi.ConnectionCallback
        if (!data.exists()) {
            BankSyncApi.deleteConnection(context, userId)
            connectionDataListener.onConnection(null)
            return
        }
        // The connection id written to the table is the same string as the user id in secondary.
        val id = secondary as String
        // A missing state defaults to 9, which maps to "destroyed" below. 1 maps to "active" and
        // every other value to "inactive".
        val state = if (data.hasChild("state")) (data.child("state").getValue(Int::class.javaObjectType) as Int) else 9
        val providerCode = if (data.hasChild("p_code")) data.child("p_code").getValue(String::class.java) as String? else null
        val providerName = if (data.hasChild("p_name")) data.child("p_name").getValue(String::class.java) as String? else null
        val countryCode = if (data.hasChild("cc")) data.child("cc").getValue(String::class.java) as String? else null
        val nowTs = if (data.hasChild("cdTs")) (data.child("cdTs").getValue(Long::class.javaObjectType) as Long) else 0L
        val lastUpdateTs = if (data.hasChild("lsuTs")) (data.child("lsuTs").getValue(Long::class.javaObjectType) as Long) else 0L
        val lastAttempt =
            if (data.hasChild("lec")) data.child("lec").getValue(String::class.java) as String? else null
        val lastAttemptEm =
            if (data.hasChild("lem")) data.child("lem").getValue(String::class.java) as String? else null
        // TextUtils.isEmpty is true for both null and "", so a missing error class counts the same
        // as an empty one.
        val transactionError = ConnectionData.LastAttempt(
            true,
            TextUtils.isEmpty(lastAttempt),
            lastAttempt,
            lastAttemptEm
        )
        val connectionStatus =
            if (state == 9) "destroyed" else if (state != 1) "inactive" else "active"
        val connectionData = ConnectionData(
            id,
            providerCode,
            providerName,
            countryCode,
            connectionStatus,
            nowTs,
            lastUpdateTs,
            System.currentTimeMillis(),
            transactionError
        )
        // A destroyed connection is removed locally just like a missing snapshot, and the listener
        // gets null.
        if ("destroyed" == connectionData.status) {
            BankSyncApi.deleteConnection(context, userId)
            connectionDataListener.onConnection(null)
            return
        }
        connectionDataDao.openWritableDatabase()
        val values = ContentValues()
        values.put("provider_code", connectionData.providerCode)
        values.put("provider_name", connectionData.providerName)
        values.put("country_code_2", connectionData.countryCode)
        values.put("connection_status", connectionData.status)
        values.put("last_update_ms", connectionData.updatedAtMs)
        values.put("last_online_check_ms", System.currentTimeMillis())
        // Attempt columns are written only when an attempt is present. Otherwise the update leaves
        // the stored attempt values as they were.
        val ta = connectionData.lastAttempt
        if (ta != null) {
            values.put("last_attempt_finished", if (ta.retryable) 0 else 1)
            values.put("last_attempt_error_class", ta.errorCode)
            values.put("last_attempt_error_mex", ta.getFailMessage())
        }
        val db = connectionDataDao.readableDatabase
        // Updates the row for this connection id and inserts only when no row changed, so a later
        // snapshot for the same id updates rather than inserts.
        val row = db.update("bank_sync_table", values, "connection_id=?", arrayOf(connectionData.id))
        if (row <= 0) {
            connectionDataDao.insertBankSyncConnection(connectionData)
        }
        connectionDataDao.close()
        connectionDataListener.onConnection(connectionData)
    }

    // addFragment: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Adding the same fragment twice fails through Failures.illegalState.
     */
    fun addFragment(fragment: HostedFragment) {
        val fr = quaternary as ArrayList<HostedFragment>
        if (!fr.contains(fragment)) {
            synchronized(fr) {
                (quaternary as ArrayList<HostedFragment>).add(fragment)
            }
            fragment.added = true
            return
        }
        Failures.illegalState(fragment, "Fragment already added: ")
    }
    */

    /**
     * optString returns "" for a missing key, so a missing customToken is handled like an empty
     * one. Both count as a failure: the dialog is closed, the view enabled and the error reported.
     */
    override fun onJsonReceived(json: JSONObject) {
        val auth = tertiary as FirebaseUser
        val progressDialog = primary as AlertDialog
        val fragment = quaternary as TwoFaSetupFragment
        val customToken = json.optString("customToken")
        if (!TextUtils.isEmpty(customToken)) {
            (AppContext.appPrefs.userSession as AnimationHolder).getUserSession(fragment.hostActivity).signInWithCustomToken(customToken).addOnCompleteListener(TaskCompletionHandler(this, progressDialog, auth, 4) as com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>)
        } else {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            (secondary as View).isEnabled = true
            val logger = FirebaseCrashlytics.getInstance()
            logger.setUserId(auth.uid)
            logger.recordException(Exception("2FA confirm enrollment error: no customToken"))
            (fragment.rootView.findViewById<View>(R.id.textinputlayout_two_fa_setup_code) as TextInputLayout).setError(fragment.hostActivity.getString(R.string.error))
        }
    }

    /**
     * A 400 status is not reported; it is only shown as an invalid code. Every other status is
     * reported with its code and error text. In both cases the dialog is closed and the view
     * enabled again.
     */
    override fun onStatusReceived(statusCode: Int, error: String) {
        val fragment = quaternary as TwoFaSetupFragment
        val progressDialog = primary as AlertDialog
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        (secondary as View).isEnabled = true

        if (statusCode != 400) {
            val fBaseLogger = FirebaseCrashlytics.getInstance()
            fBaseLogger.setUserId((tertiary as FirebaseUser).uid)
            fBaseLogger.setCustomKey("statusCode", statusCode)
            fBaseLogger.setCustomKey("error", error)
            fBaseLogger.recordException(Exception("2FA confirm enrollment error"))
        }

        (fragment.rootView.findViewById<View>(R.id.textinputlayout_two_fa_setup_code) as TextInputLayout).setError(
            fragment.hostActivity.getString(R.string.error_invalid_code)
        )
    }

    /**
     * The listener is told validation ended with 0 and false before the report is sent. The
     * response body goes into the message only when isSolonPremium is false and response is not
     * null.
     */
    fun handleTrialResponse(isSolonPremium: Boolean, response: JSONObject?) {
        val allActive = quaternary as IntResultCallback?

        if (allActive != null) {
            allActive.onResult(0)
        }

        FirebaseCrashlytics.getInstance().recordException(
            Exception(
                if (!isSolonPremium && (response != null)) {
                    "Purchase validation backend - Subs free trial - ${response.toString()}"
                } else {
                    "Purchase validation backend - Subs free trial - Empty response"
                }
            )
        )
    }

    // buildKey: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Each failed check returns null after reporting through SecurityErrors.fail. Key byte lengths
     * must equal the sizes in the parameters. An id must be present exactly when the parameters
     * require one. NO_PREFIX gets an empty output prefix; CRUNCHY and TINK build their prefix from
     * the id in quaternary.
     */
    fun buildKey(): CtrHmacKey? {
        val parameters = primary as CtrHmacParameters?
        if (parameters != null) {
            val aesKeyBytes = secondary as SecretBytes?
            if (aesKeyBytes != null) {
                val hmacKeyBytes = tertiary as SecretBytes?
                if (hmacKeyBytes != null) {
                    if (parameters.aesKeySize != (aesKeyBytes.bytes as ByteSequence).array.size) {
                        SecurityErrors.fail("AES key size mismatch")
                        return null
                    }
                    if (parameters.hmacKeySize != (hmacKeyBytes.bytes as ByteSequence).array.size) {
                        SecurityErrors.fail("HMAC key size mismatch")
                        return null
                    }
                    if (parameters.hasIdRequirement() && (quaternary as Int?) == null) {
                        SecurityErrors.fail("Cannot create key without ID requirement with parameters with ID requirement")
                        return null
                    }
                    if (!(primary as CtrHmacParameters).hasIdRequirement() && (quaternary as Int?) != null) {
                        SecurityErrors.fail("Cannot create key with ID requirement with parameters without ID requirement")
                        return null
                    }

                    val variant = (primary as CtrHmacParameters).variant
                    val outputPrefixType: ByteSequence
                    when {
                        variant === OutputVariant.NO_PREFIX ->
                            outputPrefixType = OutputPrefixes.EMPTY_PREFIX
                        variant === OutputVariant.CRUNCHY ->
                            outputPrefixType = OutputPrefixes.legacyPrefix(quaternary as Int?)
                        variant === OutputVariant.TINK ->
                            outputPrefixType = OutputPrefixes.tinkPrefix(quaternary as Int?)
                        else -> {
                            Failures.illegalArgument((primary as CtrHmacParameters).variant, "Unknown AesCtrHmacAeadParameters.Variant: ")
                            return null
                        }
                    }
                    return CtrHmacKey(
                        primary as CtrHmacParameters,
                        secondary as SecretBytes,
                        tertiary as SecretBytes,
                        outputPrefixType,
                        quaternary as Int?
                    )
                } else {
                    SecurityErrors.fail("Cannot build without key material")
                    return null
                }
            } else {
                SecurityErrors.fail("Cannot build without key material")
                return null
            }
        } else {
            SecurityErrors.fail("Cannot build without parameters")
            return null
        }
    }
    */

    // get: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Each call reads every provider again and builds a new ServiceBundle.
     */
    override fun get(): Any? {
        return ServiceBundle(
            (primary as ValueHolder).value as RuntimeContext,
            (secondary as FlowHolder).get() as ClockSource,
            (tertiary as FlowHolder).get() as StorageSource,
            (quaternary as FlowHolder).get() as SchedulerSource
        )
    }
    */

    // getIndex: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    override fun getIndex(): NodeIndex {
        return secondary as NodeIndex
    }
    */

    // createDescriptor: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    override fun createDescriptor(): ChildFilter {
        return primary as ChildFilter
    }
    */

    // isEnabled: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    override fun isEnabled(): Boolean {
        return true
    }
    */

    // mergeResults: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * An empty message yields an empty node under this index. Otherwise priority is stripped and
     * every child outside the range becomes an empty node, so only in-range children remain. The
     * inner filter sees the filtered value, and newValue is what is returned.
     */
    override fun mergeResults(
        oldValue: IndexedDataNode,
        message: IndexedDataNode,
        deferredChildUpdates: ChildFilter
    ): IndexedDataNode? {
        var newValue: IndexedDataNode
        if (message.node.isEmpty()) {
            newValue = IndexedDataNode(EmptyNode.instance, secondary as NodeIndex)
        } else {
            newValue = IndexedDataNode(
                message.node.updatePriority(EmptyNode.instance),
                message.sortedChildren,
                message.nodeIndex
            )
            for (range in message) {
                if (!isInRange(range)) {
                    newValue = newValue.updateChild(range.key, EmptyNode.instance)
                }
            }
        }
        (primary as ChildFilter).mergeResults(oldValue, newValue, deferredChildUpdates)
        return newValue
    }
    */

    // onCancel: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Ending the view transition lets the parent finish removing the view whose animation was cut
     * short. Completing the signal then marks the operation done.
     */
    override fun onCancel() {
        val view = primary as View
        view.clearAnimation()
        (secondary as ViewGroup).endViewTransition(view)
        (tertiary as OperationSignal).complete()
        if (HostFragmentManager.isLoggingEnabled(2)) {
            Log.v(
                "FragmentManager",
                "Animation from operation $quaternary has been cancelled."
            )
        }
    }
    */

    // buildResult: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * A child outside the range is passed on as an empty node, so the inner filter drops it. Every
     * nullable argument used here must be non-null; a null throws NullPointerException.
     */
    override fun buildResult(
        range: IndexedDataNode?,
        child: NodeKey?,
        childTree: DataNode?,
        completeServerCache: CompleteChildSource?,
        accumulator: ChangeAccumulator?,
        deferredChildUpdates: ChildFilter
    ): IndexedDataNode? {
        val childNodeWrapper: DataNode
        if (isInRange(KeyedNode(child!!, childTree!!))) {
            childNodeWrapper = childTree
        } else {
            childNodeWrapper = EmptyNode.instance
        }
        return (primary as ChildFilter).buildResult(
            range!!,
            child,
            childNodeWrapper,
            completeServerCache!!,
            accumulator!!,
            deferredChildUpdates
        )
    }
    */

    // buildKeyParams: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Slots are checked in the order key size, IV size, variant, tag size. Only the first missing
     * one is reported.
     */
    fun buildKeyParams(): CipherParameters? {
        val keySize = primary as Int?
        if (keySize != null) {
            val ivSize = secondary as Int?
            if (ivSize != null) {
                val variant = quaternary as HashKind?
                if (variant != null) {
                    val tagSize = tertiary as Int?
                    if (tagSize != null) {
                        return CipherParameters(
                            keySize,
                            ivSize,
                            tagSize,
                            variant
                        )
                    } else {
                        SecurityErrors.fail("Tag size is not set")
                        return null
                    }
                } else {
                    SecurityErrors.fail("Variant is not set")
                    return null
                }
            } else {
                SecurityErrors.fail("IV size is not set")
                return null
            }
        } else {
            SecurityErrors.fail("Key size is not set")
            return null
        }
    }
    */

    // buildParams: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * The order here is key size, variant, IV size, tag size.
     */
    fun buildParams(): AeadCipherParameters? {
        val keySize = primary as Int?
        if (keySize != null) {
            val aead = quaternary as EncodingKind?
            if (aead != null) {
                val ivSize = secondary as Int?
                if (ivSize != null) {
                    val tagSize = tertiary as Int?
                    if (tagSize != null) {
                        return AeadCipherParameters(
                            keySize,
                            ivSize,
                            tagSize,
                            aead
                        )
                    } else {
                        SecurityErrors.fail("Tag size is not set")
                        return null
                    }
                } else {
                    SecurityErrors.fail("IV size is not set")
                    return null
                }
            } else {
                SecurityErrors.fail("Variant is not set")
                return null
            }
        } else {
            SecurityErrors.fail("Key size is not set")
            return null
        }
    }
    */

    // buildSignatureParams: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    fun buildSignatureParams(): SignatureParameters? {
        val encoding = primary as EncodingKind?
        if (encoding != null) {
            val type = secondary as CurveKind?
            if (type != null) {
                val hashType = tertiary as HashKind?
                if (hashType != null) {
                    val variant = quaternary as OutputVariant?
                    if (variant != null) {
                        // Each NIST curve accepts only the hashes checked here. Other curves pass
                        // without a hash check.
                        if ((type === CurveKind.NIST_P256) && (hashType !== HashKind.SHA256)) {
                            SecurityErrors.fail("NIST_P256 requires SHA256")
                            return null
                        }
                        if ((type === CurveKind.NIST_P384) && (hashType !== HashKind.SHA384) && (hashType !== HashKind.SHA512)) {
                            SecurityErrors.fail("NIST_P384 requires SHA384 or SHA512")
                            return null
                        }
                        if ((type === CurveKind.NIST_P521) && (hashType !== HashKind.SHA512)) {
                            SecurityErrors.fail("NIST_P521 requires SHA512")
                            return null
                        }
                        return SignatureParameters(
                            encoding,
                            type,
                            hashType,
                            variant
                        )
                    } else {
                        SecurityErrors.fail("variant is not set")
                        return null
                    }
                } else {
                    SecurityErrors.fail("hash type is not set")
                    return null
                }
            } else {
                SecurityErrors.fail("EC curve type is not set")
                return null
            }
        } else {
            SecurityErrors.fail("signature encoding is not set")
            return null
        }
    }
    */

    // buildTagParams: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Key size must be at least 16 bytes and tag size at least 10. The tag can be no longer than
     * the hash output: 20 bytes for SHA1, 28 for SHA224, 32 for SHA256, 48 for SHA384 and 64 for
     * SHA512. Size errors throw, while a missing slot or an unknown hash returns null after
     * SecurityErrors.fail.
     */
    @Throws(GeneralSecurityException::class)
    fun buildTagParams(): HmacParameters? {
        val keySize = primary as Int?
        if (keySize != null) {
            val tagSize = secondary as Int?
            if (tagSize != null) {
                val hashType = tertiary as HmacHash?
                if (hashType != null) {
                    val variant = quaternary as HmacVariant?
                    if (variant != null) {
                        if ((keySize) >= 16) {
                            val tagSizeValue = tagSize
                            val hashTypeValue = hashType
                            if (tagSizeValue >= 10) {
                                if (hashTypeValue == HmacHash.SHA1) {
                                    if (tagSizeValue > 20) {
                                        throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", tagSize))
                                    }
                                } else if (hashTypeValue == HmacHash.SHA224) {
                                    if (tagSizeValue > 28) {
                                        throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", tagSize))
                                    }
                                } else if (hashTypeValue == HmacHash.SHA256) {
                                    if (tagSizeValue > 32) {
                                        throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", tagSize))
                                    }
                                } else if (hashTypeValue == HmacHash.SHA384) {
                                    if (tagSizeValue > 48) {
                                        throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", tagSize))
                                    }
                                } else if (hashTypeValue == HmacHash.SHA512) {
                                    if (tagSizeValue > 64) {
                                        throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", tagSize))
                                    }
                                } else {
                                    SecurityErrors.fail("unknown hash type; must be SHA256, SHA384 or SHA512")
                                    return null
                                }
                                // HmacParameters takes the variant before the hash type, the
                                // reverse of the slot order.
                                return HmacParameters(
                                    primary as Int,
                                    secondary as Int,
                                    quaternary as HmacVariant,
                                    tertiary as HmacHash
                                )
                            } else {
                                throw GeneralSecurityException(
                                    String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize)
                                )
                            }
                        } else {
                            val message = "Invalid key size in bytes %d; must be at least 16 bytes"
                            throw InvalidAlgorithmParameterException(String.format(message, primary as Int?))
                        }
                    } else {
                        SecurityErrors.fail("variant is not set")
                        return null
                    }
                } else {
                    SecurityErrors.fail("hash type is not set")
                    return null
                }
            } else {
                SecurityErrors.fail("tag size is not set")
                return null
            }
        } else {
            SecurityErrors.fail("key size is not set")
            return null
        }
    }
    */

    // buildTree: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Builds a perfect all-black subtree over list positions start until start + size. Callers
     * pass sizes of the form 2^k - 1, so both halves get the same count and every position is used
     * once. For size 7 at start 0, positions 0-2 go left, 3 is the node and 4-6 go right. An even
     * size would leave its last position out.
     */
    fun buildTree(start: Int, size: Int): TreeNode {
        if (size == 0) {
            return SharedConstants.emptyNode
        }
        if (size == 1) {
            val key = (primary as List<Any?>)[start]
            return BlackTreeNode(key, (secondary as Map<Any?, Any?>)[key], null as TreeNode?, null as TreeNode?)
        }
        val half = size / 2
        val middle = start + half
        val left = buildTree(start, half)
        val right = buildTree(middle + 1, half)
        val middleKey = (primary as List<Any?>)[middle]
        return BlackTreeNode(middleKey, (secondary as Map<Any?, Any?>)[middleKey], left, right)
    }
    */

    // addTreeNode: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * The first node added becomes the root in tertiary. Each later node is attached as the left
     * child of the previous one, which quaternary tracks. Groups are taken from the end of the
     * sorted list, so each new node holds smaller keys than the node it hangs under. An
     * existingChildren of 1 makes a red node; any other value makes a black one.
     */
    fun addTreeNode(existingChildren: Int, subTreeSize: Int, size: Int) {
        val right = buildTree(size + 1, subTreeSize - 1)
        val key = (primary as List<Any?>)[size]
        val value = (secondary as Map<Any?, Any?>)[key]
        val childNode: ValueTreeNode =
            if (existingChildren == 1) {
                RedTreeNode(key, value, null as TreeNode?, right)
            } else {
                BlackTreeNode(key, value, null as TreeNode?, right)
            }
        val last = tertiary as ValueTreeNode?
        if (last == null) {
            tertiary = childNode
        } else {
            (quaternary as ValueTreeNode).attachLeft(childNode)
        }
        quaternary = childNode
    }
    */

    // cancelDelayed: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Removes the entry under the same lock as scheduleDelayed. Only a runnable still in the map
     * is taken off the handler.
     */
    fun cancelDelayed(task: WorkToken) {
        val cancelled: Runnable? = synchronized(tertiary!!) {
            (quaternary as LinkedHashMap<WorkToken, Runnable>).remove(task)
        }
        if (cancelled != null) {
            ((primary as MainThreadScheduler).handler as Handler).removeCallbacks(cancelled)
        }
    }
    */

    /**
     * primary must be an Activity. The dialog is shown only while the activity is not finishing.
     * The listener is notified with null whether or not the dialog appears.
     */
    override fun onCancelled(connectionData: DatabaseError) {
        val a = primary as Context
        if (!(a as Activity).isFinishing) {
            val dc = AlertDialog.Builder(a)
            dc.setTitle(R.string.bank_sync)
            val error = a.getString(R.string.error) + " (BS00)"
            dc.setMessage(error)
            dc.setPositiveButton(
                R.string.ok,
                null
            )
            dc.show()
        }
        (tertiary as BankSyncApi.ConnectionCallback).onConnection(null)
    }

    // onResult: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * The result is handled on the executor in secondary, not on the calling thread.
     */
    override fun onResult(result: Any) {
        (secondary as TaskExecutor).execute(TaggedTask(16, this, result, false))
    }
    */

    // tryResendMessage: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Cancels any pending timeout for the record, then posts message 1 with what as arg1. Once the
     * callback is gone it returns false and posts nothing.
     */
    fun tryResendMessage(record: TimeoutRecord, what: Int): Boolean {
        val request = record.callbackRef.get() as TimeoutCallback?
        if (request != null) {
            (secondary as Handler).removeCallbacksAndMessages(record)
            TransientBar.handler.sendMessage(TransientBar.handler.obtainMessage(1, what, 0, request.token))
            return true
        }
        return false
    }
    */

    // traverse: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Depth-first topological sort. list collects finished values in post-order, so each value
     * comes after everything it depends on. set holds the values on the current path, and meeting
     * one of them again means a cycle. For a → [b] and b → [c], list ends as c, b, a.
     */
    fun traverse(value: Any?, list: ArrayList<Any?>, set: HashSet<Any?>) {
        if (list.contains(value)) {
            return
        }
        if (!set.contains(value)) {
            set.add(value)
            val adjacent = (secondary as KeyValueMap).get(value) as ArrayList<Any?>?
            if (adjacent != null) {
                val numberOfAdjacent = adjacent.size
                for (j in 0 until numberOfAdjacent) {
                    traverse(adjacent[j], list, set)
                }
            }
            set.remove(value)
            list.add(value)
            return
        }
        // Reached only when value is already on the current path.
        StateErrors.raise("This graph contains cyclic dependencies")
    }
    */

    // runInitTasks: DataStore internals that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    // Reads the initial data, running the init tasks under the coordinator lock when there are any.
    suspend fun runInitTasks() {
        val store = quaternary as DataStoreCore
        val tasks = tertiary as List<*>?
        val state: StoreState
        // A null task list is treated like an empty one. The state read either way is offered to
        // the cache.
        if (tasks != null && !tasks.isEmpty()) {
            state = store.coordinator().withLock(InitTaskBlock(store, this, null)) as StoreState
        } else {
            state = store.readData(false) as StoreState
        }
        store.cache.tryUpdate(state)
    }
    */

    /**
     * With saveToFire the whole settings node is read; without it, only its ts child.
     */
    fun fetchUserSettings(saveToFire: Boolean, callback: UserSettingsCallback?) {
        val userId = secondary as String
        val sync = tertiary as DatabaseReference
        if (saveToFire) {
            sync.child("usersSettings").child(userId).addListenerForSingleValueEvent(SettingsValueListener(this, callback, 1))
        } else {
            sync.child("usersSettings").child(userId).child("ts").addListenerForSingleValueEvent(SettingsValueListener(this, callback, 0))
        }
    }

    // findActiveFragment: library internals (fragment manager, Tink, Firebase Database, DataStore, emoji2) that R8 merged here; no app code reaches it, so it stays out of the build.
    /*
    /**
     * Returns null both for an unknown who and for one whose entry was cleared by
     * removeFragmentFromActive.
     */
    fun findActiveFragment(who: String): HostedFragment? {
        val stateManager = (secondary as HashMap<*, *>)[who] as FragmentStateManager?
        if (stateManager != null) {
            return stateManager.c
        }
        return null
    }
    */

}
