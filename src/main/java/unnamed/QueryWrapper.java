package unnamed;

import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Each constructor gives primary, secondary, state and expanded a different role. Methods cast the
 * fields to the types their own constructor stored, so calling a method on an instance built by
 * another constructor throws ClassCastException.
 */
public class QueryWrapper {

    public final Object primary;
    public Object secondary;
    public boolean expanded;
    public Object state;

    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public QueryWrapper(final JSONObject value, final ResponseMeta meta) {
        super();
        this.expanded = false;
        this.primary = value;
        this.secondary = meta;
        this.state = null;
    }

    public QueryWrapper(final QueryBase queryBase, final Path2 path2) {
        super();
        this.primary = queryBase;
        this.secondary = path2;
        this.state = QueryParams.DEFAULT;
        this.expanded = false;
    }
    */

    public QueryWrapper(final VolleyError volleyError) {
        super();
        this.expanded = false;
        this.primary = null;
        this.secondary = null;
        this.state = volleyError;
    }

    /**
     * Preference-backed value: primary is the key, state the provider, and secondary caches the
     * value. expanded stays false until getStoredValue has read the preferences once.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public QueryWrapper(final PrefsProvider prefsProvider, final String key) {
        super();
        this.state = prefsProvider;
        JsonUtils.checkNotNull(key);
        this.primary = key;
    }
    */

    /**
     * The fields are assigned before the check runs. The params must report isValid() for the
     * check to pass.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public QueryWrapper(final QueryBase queryBase, final Path2 path2, final QueryParams queryParams, final boolean b) {
        super();
        this.primary = queryBase;
        this.secondary = path2;
        this.state = queryParams;
        this.expanded = b;
        Analytics.checkValid("Validation of queries failed.", queryParams.isValid());
    }
    */

    /**
     * The buffer is 8192 when expanded and 1024 otherwise. A mark of false means nothing has been
     * appended yet. secondary holds the pending handler and is null when none is scheduled.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public QueryWrapper(final ConnectionContext state, final boolean expanded) {
        super();
        this.state = state;
        this.secondary = new AtomicReference<>(null);
        this.expanded = expanded;
        final ChunkBuffer reference = new ChunkBuffer(expanded ? 8192 : 1024);
        this.primary = new AtomicMarkableReference<>(reference, false);
    }
    */

    /**
     * Lock-guarded counters: secondary holds one long per index from 0 to n-1.
     */
    public QueryWrapper(final int n) {
        super();
        this.primary = new ReentrantLock();
        this.secondary = new long[n];
        this.state = new boolean[n];
    }

    /**
     * expanded is later sent as EXTRA_ENABLE_INSTANT_APPS, so instant apps are on by default.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public QueryWrapper() {
        super();
        this.primary = new Intent("android.intent.action.VIEW");
        this.secondary = new SessionOptions(22);
        this.expanded = true;
    }

    public QueryWrapper(final CustomTabsBuilder customTabsBuilder) {
        super();
        this.primary = new Intent("android.intent.action.VIEW");
        this.secondary = new SessionOptions(22);
        this.expanded = true;
        // The session binder and package are set only when a builder is given. createIntent adds a
        // null session otherwise.
        if (customTabsBuilder != null) {
            ((Intent) this.primary).setPackage(customTabsBuilder.context.getPackageName());
            final CallbackStub session = customTabsBuilder.session;
            final Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", session);
            ((Intent)this.primary).putExtras(extras);
        }
    }
    */

    /**
     * Every menu item starts GONE and is shown only by toggle. Items whose view id is not found in
     * the container are skipped and never added to state.
     */
    public QueryWrapper(final TaggedHolder taggedHolder) {
        super();
        this.state = new ArrayList();
        this.expanded = false;
        final View view = (View) taggedHolder.primary;
        this.primary = view.findViewById(R.id.fab_menu_container);
        this.secondary = (FloatingActionButton) ((View) this.primary).findViewById(R.id.fab_main_trigger);
        ErrorReporter.applyFabInsets((View)this.primary, null);
        final Context context = view.getContext();
        // Only landscape tablets get the horizontal padding.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppUserContext appPrefs = AppContext.appPrefs;
            if (context.getResources().getBoolean(R.bool.is_tablet)) {
                final int adsConsentCountM = AppUtils.adsConsentCountM;
                ((View) this.primary).setPadding(adsConsentCountM, 0, adsConsentCountM, 0);
            }
        }
        for (final FabMenuEntry menuItem2 : (ArrayList<FabMenuEntry>)taggedHolder.secondary) {
            final View view2 = (View)this.primary;
            final int viewId = menuItem2.viewId;
            final int tintRes = menuItem2.tintRes;
            final String text = menuItem2.text;
            final View viewById = view2.findViewById(viewId);
            if (viewById != null) {
                final TextView viewByType = findTextView((ViewGroup)viewById);
                if (viewByType != null && text != null && !text.isEmpty()) {
                    viewByType.setText(text);
                }
                final FloatingActionButton button = (FloatingActionButton) viewById.findViewById(menuItem2.buttonId);
                if (button != null) {
                    final int iconRes = menuItem2.iconRes;
                    if (iconRes != 0) {
                        button.setImageResource(iconRes);
                    }
                    if (tintRes != 0) {
                        button.setBackgroundTintList(androidx.appcompat.content.res.AppCompatResources.getColorStateList(button.getContext(), tintRes));
                    }
                    if (menuItem2.clickListener != null) {
                        button.setOnClickListener((View.OnClickListener)new ClickDispatcher2(0, this, menuItem2));
                    }
                }
                viewById.setVisibility(View.GONE);
                final boolean visible = menuItem2.visible;
                final FabItem fabItem = new FabItem();
                fabItem.view = viewById;
                fabItem.animated = visible;
                ((ArrayList<FabItem>)this.state).add(fabItem);
            }
        }
        ((FloatingActionButton)this.secondary).setOnClickListener((View.OnClickListener)new ClickDispatcher3(this, 2));
    }

    /**
     * Depth-first in child order: returns the first TextView found, or null if the subtree has
     * none.
     */
    public static TextView findTextView(final ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView)child;
            }
            if (child instanceof ViewGroup) {
                final TextView textView = findTextView((ViewGroup)child);
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * Logs only when start, end and limit are all set and limit is 0. In every other case it
     * returns silently.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public static void validateLimit(final QueryParams queryParams) {
        if (queryParams.hasStart() && queryParams.hasEnd() && queryParams.hasLimit()) {
            if (queryParams.hasLimit()) {
                if (queryParams.limit != 0) {
                    return;
                }
            }
            LogUtils.logError("Can't combine startAt(), startAfter(), endAt(), endBefore(), and limit(). Use limitToFirst() or limitToLast() instead");
        }
    }
    */

    /**
     * These checks log rather than throw and stop at the first error. With a key index, each bound
     * must be a StringNode with no key name beyond the default. With a priority index, each bound
     * must be a valid priority.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public static void validateOrderBy(final QueryParams queryParams) {
        if (queryParams.index.equals(KeyIndex.INSTANCE)) {
            if (queryParams.hasStart()) {
                if (!queryParams.hasStart()) {
                    LogUtils.logError("Cannot get index start value if start has not been set");
                    return;
                }
                final Child startNode = queryParams.startNode;
                if (!queryParams.hasStart()) {
                    LogUtils.logError("Cannot get index start name if start has not been set");
                    return;
                }
                final Path3 startKey = queryParams.startKey;
                if (!ObjectUtils.matchesKey((startKey == null) ? Path3.MIN_KEY : startKey, Path3.MIN_KEY) || !(startNode instanceof StringNode)) {
                    LogUtils.logError("You must use startAt(String value), startAfter(String value), endAt(String value), endBefore(String value) or equalTo(String value) in combination with orderByKey(). Other type of values or using the version with 2 parameters is not supported");
                    return;
                }
            }
            if (queryParams.hasEnd()) {
                if (!queryParams.hasEnd()) {
                    LogUtils.logError("Cannot get index end value if start has not been set");
                    return;
                }
                final Child endNode = queryParams.endNode;
                if (!queryParams.hasEnd()) {
                    LogUtils.logError("Cannot get index end name if start has not been set");
                    return;
                }
                final Path3 endKey = queryParams.endKey;
                if (!((endKey == null) ? Path3.MAX_KEY : endKey).equals(Path3.MAX_KEY) || !(endNode instanceof StringNode)) {
                    LogUtils.logError("You must use startAt(String value), startAfter(String value), endAt(String value), endBefore(String value) or equalTo(String value) in combination with orderByKey(). Other type of values or using the version with 2 parameters is not supported");
                    return;
                }
            }
        } else if (queryParams.index.equals(PriorityIndex.INSTANCE)) {
            if (queryParams.hasStart()) {
                if (!queryParams.hasStart()) {
                    LogUtils.logError("Cannot get index start value if start has not been set");
                    return;
                }
                if (!ArrayUtils.isValidPriority(queryParams.startNode)) {
                    LogUtils.logError("When using orderByPriority(), values provided to startAt(), startAfter(), endAt(), endBefore(), or equalTo() must be valid priorities.");
                    return;
                }
            }
            if (!queryParams.hasEnd()) {
                return;
            }
            if (!queryParams.hasEnd()) {
                LogUtils.logError("Cannot get index end value if start has not been set");
                return;
            }
            if (ArrayUtils.isValidPriority(queryParams.endNode)) {
                return;
            }
            LogUtils.logError("When using orderByPriority(), values provided to startAt(), startAfter(), endAt(), endBefore(), or equalTo() must be valid priorities.");
            return;
        }
    }
    */

    /**
     * The listener is stored under its own spec and, when that spec is not the default, also under
     * the normalized spec. This lets a lookup by path alone find it. Registration finishes inside
     * the lock before dispatch is posted.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public void addListener(final ValueListener valueListener) {
        boolean b = false;
        final Listener listener = new Listener((QueryBase)this.primary, new RunnableTask(15, this, valueListener, false), new SessionConfig((Path2)this.secondary, (QueryParams)this.state));
        final ListenerRegistry instance = ListenerRegistry.INSTANCE;
        synchronized (instance.map) {
            List<Listener> list;
            if ((list = (List)instance.map.get((Object)listener)) == null) {
                list = new ArrayList<Listener>();
                instance.map.put(listener, list);
            }
            list.add(listener);
            if (!listener.spec.isDefault()) {
                final SessionConfig normalize = SessionConfig.normalize(listener.spec.path);
                final Listener normalizedListener = new Listener(listener.query, listener.callback, normalize);
                List<Listener> list2;
                if ((list2 = (List)instance.map.get((Object)normalizedListener)) == null) {
                    list2 = new ArrayList<Listener>();
                    instance.map.put(normalizedListener, list2);
                }
                list2.add(listener);
            }
            listener.registered = true;
            // This fails if the listener was already canceled or already belongs to a registry.
            Analytics.checkState(!listener.canceled.get());
            if (listener.registry == null) {
                b = true;
            }
            Analytics.checkState(b);
            listener.registry = instance;
        }
        ((QueryBase)this.primary).post(new ListenerDispatch(this, listener, 1));
    }
    */

    public void attachToRecycler(final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new ScrollListenerAdapter(this, 0));
    }

    /**
     * The session extra key is always present, even with a null binder, before the intent is
     * built.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public TaggedHolder createIntent() {
        final Intent intent = (Intent)this.primary;
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            final Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(extras);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.expanded);
        ((SessionOptions)this.secondary).getClass();
        final Bundle extras2 = new Bundle();
        intent.putExtras(extras2);
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        final String acceptLanguage = LocaleProvider.getAcceptLanguage();
        if (!TextUtils.isEmpty(acceptLanguage)) {
            Bundle bundle;
            if (intent.hasExtra("com.android.browser.headers")) {
                bundle = intent.getBundleExtra("com.android.browser.headers");
            }
            else {
                bundle = new Bundle();
            }
            // A caller-supplied Accept-Language header is kept. The locale value is used only when
            // none is set.
            if (!bundle.containsKey("Accept-Language")) {
                bundle.putString("Accept-Language", acceptLanguage);
                intent.putExtra("com.android.browser.headers", bundle);
            }
        }
        // On API 34 and later, options are created once, cached in state, and reused by later
        // calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions activityOptions;
            if ((activityOptions = (ActivityOptions)this.state) == null) {
                activityOptions = ActivityOptionsFactory.createBasicOptions();
                this.state = activityOptions;
            }
            ShareOptions.setShareIdentity(activityOptions, false);
        }
        final ActivityOptions activityOptions2 = (ActivityOptions)this.state;
        return new TaggedHolder(2, intent, (activityOptions2 != null) ? activityOptions2.toBundle() : null);
    }
    */

    public void collapse() {
        if (this.expanded) {
            this.expanded = false;
            // This reverses the drawable level from 10000 to 0 over 250 ms. The items are hidden
            // at once without a fade.
            ObjectAnimator.ofInt(((FloatingActionButton)this.secondary).getDrawable(), "level", new int[] { 10000, 0 }).setDuration(250L).start();
            final ArrayList<?> items = (ArrayList<?>)this.state;
            final int size = items.size();
            for (int i = 0; i < size; ++i) {
                ((FabItem)items.get(i)).view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The returned wrapper carries a copy of the params, so this instance is unchanged. If an end
     * was already set, this logs and returns null.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public QueryWrapper endAt2(final String s, final double n) {
        final QueryParams queryParams = (QueryParams)this.state;
        final NumberValue child = new NumberValue(n, EmptyNode.INSTANCE);
        PathValidator.checkKey(s);
        final Path3 path3 = (s != null) ? Path3.of(s) : null;
        if (!queryParams.hasEnd()) {
            Analytics.checkState(true);
            Analytics.checkState(!false);
            final QueryParams copy = queryParams.copy();
            copy.endNode = (Child)child;
            copy.endKey = path3;
            validateLimit(copy);
            validateOrderBy(copy);
            Analytics.checkState(copy.isValid());
            return new QueryWrapper((QueryBase)this.primary, (Path2)this.secondary, copy, this.expanded);
        }
        LogUtils.logError("Can't call endAt() or equalTo() multiple times");
        return null;
    }
    */

    /**
     * Returns true if any counter went from 0 to 1. expanded latches true and is not reset here.
     * Duplicate indices count twice: with counts [0,2], input {0,0,1} gives [2,3] and returns
     * true. An out-of-range index throws, and the lock is still released.
     */
    public boolean increment(final int[] array) {
        final ReentrantLock reentrantLock = (ReentrantLock)this.primary;
        reentrantLock.lock();
        try {
            boolean b = false;
            for (int length = array.length, i = 0; i < length; ++i) {
                final long[] array2 = (long[])this.secondary;
                final int n = array[i];
                final long n2 = array2[n];
                array2[n] = 1L + n2;
                if (n2 == 0L) {
                    b = true;
                    this.expanded = true;
                }
            }
            return b;
        }
        finally {
            reentrantLock.unlock();
        }
    }

    public boolean decrement(final int[] array) {
        // This throws on a null array before the lock is taken.
        array.getClass();
        final ReentrantLock reentrantLock = (ReentrantLock)this.primary;
        reentrantLock.lock();
        try {
            boolean b = false;
            for (int length = array.length, i = 0; i < length; ++i) {
                final long[] array2 = (long[])this.secondary;
                final int n = array[i];
                final long n2 = array2[n];
                array2[n] = n2 - 1L;
                // A counter reaching 0 from 1 sets the result and latches expanded.
                if (n2 == 1L) {
                    b = true;
                    this.expanded = true;
                }
            }
            return b;
        }
        finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Reserved names are rejected in favour of their dedicated calls. Here expanded means an
     * orderBy is already applied, so the result is built with true.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public QueryWrapper orderBy(final String s) {
        if (s.equals("$key") || s.equals(".key")) {
            LogUtils.logError(StringUtil.concat("Can't use '", s, "' as path, please use orderByKey() instead!"));
            return null;
        }
        if (s.equals("$priority") || s.equals(".priority")) {
            LogUtils.logError(StringUtil.concat("Can't use '", s, "' as path, please use orderByPriority() instead!"));
            return null;
        }
        if (s.equals("$value") || s.equals(".value")) {
            LogUtils.logError(StringUtil.concat("Can't use '", s, "' as path, please use orderByValue() instead!"));
            return null;
        }
        PathValidator.checkPath(s);
        if (this.expanded) {
            LogUtils.logError("You can't combine multiple orderBy calls!");
            return null;
        }
        final Path2 path2 = new Path2(s);
        if (path2.size() != 0) {
            final PathOrderIndex pathOrderIndex = new PathOrderIndex(path2);
            final QueryParams copy = ((QueryParams)this.state).copy();
            copy.index = pathOrderIndex;
            return new QueryWrapper((QueryBase)this.primary, (Path2)this.secondary, copy, true);
        }
        LogUtils.logError("Can't use empty path, use orderByValue() instead!");
        return null;
    }
    */

    /**
     * Returns false when the buffer refuses the entry. Otherwise the mark is set to true under the
     * monitor, so a flush sees the entry.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public boolean register(final String s, final String s2) {
        synchronized (this) {
            if (!((ChunkBuffer)((AtomicMarkableReference)this.primary).getReference()).tryAppend(s, s2)) {
                return false;
            }
            ((AtomicMarkableReference)this.primary).set((ChunkBuffer)((AtomicMarkableReference)this.primary).getReference(), true);
        }
        final DeferredHandler deferredHandler = new DeferredHandler(this, 3);
        final AtomicReference<Object> pending = (AtomicReference<Object>)this.secondary;
        // Only one handler is scheduled while another is still pending.
        do {
            // The loop repeats only if the slot was cleared between the failed swap and the get.
            // The new entry is therefore never left without a scheduled handler.
            if (pending.compareAndSet(null, deferredHandler)) {
                ((TaskRunner)((CallbackHolder)((ConnectionContext)this.state).holder).runner).execute(deferredHandler);
                return true;
            }
        } while (pending.get() == null);
        return true;
    }
    */

    /**
     * Setting a numeric start also clears any start key.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public QueryWrapper startAt2(final double n) {
        final QueryParams queryParams = (QueryParams)this.state;
        final NumberValue child = new NumberValue(n, EmptyNode.INSTANCE);
        final Pattern pattern = PathValidator.PATTERN;
        if (!queryParams.hasStart()) {
            Analytics.checkState(true);
            Analytics.checkState(!false);
            final QueryParams copy = queryParams.copy();
            copy.startNode = (Child)child;
            copy.startKey = null;
            validateLimit(copy);
            validateOrderBy(copy);
            Analytics.checkState(copy.isValid());
            return new QueryWrapper((QueryBase)this.primary, (Path2)this.secondary, copy, this.expanded);
        }
        LogUtils.logError("Can't call startAt(), startAfte(), or equalTo() multiple times");
        return null;
    }
    */

    public void toggle() {
        if (this.expanded) {
            this.collapse();
        }
        else if (!this.expanded) {
            this.expanded = true;
            ObjectAnimator.ofInt(((FloatingActionButton)this.secondary).getDrawable(), "level", new int[] { 0, 10000 }).setDuration(250L).start();
            final ArrayList<?> items = (ArrayList<?>)this.state;
            final int size = items.size();
            for (int i = 0; i < size; ++i) {
                final FabItem fabItem = (FabItem)items.get(i);
                // Only items marked animated are shown, fading from alpha 0 to 1 over 200 ms. The
                // others stay GONE.
                if (fabItem.animated) {
                    final View view = fabItem.view;
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(0.0f);
                    view.animate().alpha(1.0f).setDuration(200L).start();
                }
            }
        }
    }

    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public String getStoredValue() {
        // Preferences are read only on the first call. A stored null still counts as loaded.
        if (!this.expanded) {
            this.expanded = true;
            this.secondary = ((PrefsProvider)this.state).getPreferences().getString((String)this.primary, (String)null);
        }
        return (String)this.secondary;
    }
    */

    /**
     * apply() writes asynchronously, so the cache is updated directly as well.
     */
    /* Left out: Firebase Realtime Database query building, Crashlytics key store, Volley response metadata and androidx.browser Custom Tabs intent internals (not served, or internals the served library does itself); no app path reaches them.
    public void setStoredValue(final String value) {
        final SharedPreferences.Editor edit = ((PrefsProvider)this.state).getPreferences().edit();
        edit.putString((String)this.primary, value);
        edit.apply();
        this.secondary = value;
    }
    */
}
