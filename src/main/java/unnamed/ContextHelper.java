/*
 * Wraps an Android Context and uses it for three jobs: starting a background initialization task,
 * wiring a DependencyGraph of providers, and answering package-manager and instant-app queries.
 * The constructor decides which Context is kept, and every later method reads that one field. With
 * the no-argument constructor the field stays null, so buildGraph throws IllegalStateException and
 * the query methods fail with NullPointerException until context is assigned.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ContextHelper implements AsyncInitializer {

    public Context context;

    public ContextHelper() {}

    /**
     * Mode 2 keeps the given Context as it is. Any other mode stores its application Context,
     * which lives as long as the process rather than as long as a single screen.
     */
    public ContextHelper(Context context,int mode) {
        switch (mode) {
            case 2:
                this.context = context;
                break;
            default:
                this.context = context.getApplicationContext();
                break;
        }
    }

    @Override
    public void initialize(BudgetAppUtils utils){
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        LinkedBlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>();
        TimeUnit keepAliveUnit = TimeUnit.SECONDS;
        // Zero core threads, at most one thread, an unbounded queue and a 15-second keep-alive.
        // Queued tasks run one at a time on a single worker, and allowCoreThreadTimeOut lets that
        // worker exit after 15 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, keepAliveUnit, taskQueue, threadFactory);
        executor.allowCoreThreadTimeOut(true);
        // The task receives this helper, the caller's utils and the executor that runs it.
        TaskRunnable2 task = new TaskRunnable2(this, utils, executor, 3);
        executor.execute(task);
    }

    /**
     * Builds the graph in dependency order: each provider is created only after the holders and
     * providers it takes are ready, and is stored on the graph. The same suppliers object is
     * passed into several slots of all three factories below.
     */
    public DependencyGraph buildGraph() {
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        DependencyGraph graph = new DependencyGraph();
        graph.defaults = DoubleCheckProvider.of(DefaultFactory.INSTANCE);
        InstanceHolder contextHolder = new InstanceHolder(context);
        graph.contextHolder = contextHolder;
        DelegatingHandler info = new DelegatingHandler(contextHolder, 17);
        graph.runnables = DoubleCheckProvider.of(new RunnableTask(4, contextHolder, info));
        InstanceHolder holder = graph.contextHolder;
        graph.callbacks = new MultiTypeCallback(holder, 6);
        ValueProvider handlerProvider = DoubleCheckProvider.of(new DelegatingHandler(holder, 21));
        MultiTypeCallback callbacks = graph.callbacks;
        ValueProvider suppliers = DoubleCheckProvider.of(new RunnableTask(21, callbacks, handlerProvider));
        graph.suppliers = suppliers;
        ArgFactory argFactory = new ArgFactory(14);
        InstanceHolder requestHolder = graph.contextHolder;
        StyleAttributes requests = new StyleAttributes(requestHolder, suppliers, argFactory, 14);
        ValueProvider defaults = graph.defaults;
        ValueProvider runnables = graph.runnables;
        FiveProviderFactory firstFactory = new FiveProviderFactory(defaults, runnables, requests, suppliers, suppliers);
        SevenProviderFactory secondFactory = new SevenProviderFactory(requestHolder, runnables, suppliers, requests, defaults, suppliers, suppliers);
        FourProviderFactory thirdFactory = new FourProviderFactory(defaults, suppliers, requests, suppliers, 3);
        // The main provider combines the three factories, which depend on everything built above,
        // so it has to be created last.
        graph.mainProvider = DoubleCheckProvider.of(new StyleAttributes(firstFactory, secondFactory, thirdFactory, 23));
        return graph;
    }

    public ApplicationInfo getApplicationInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo getPackageInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * getCallingUid returns this process's own uid both for calls from itself and when no binder
     * call is in progress, and then the app's own instant-app status is checked. Otherwise the
     * caller's uid is mapped to a package name, and a uid with no name (null) counts as not an
     * instant app.
     */
    public boolean isCallerInstantApp() {
        int callingUid = Binder.getCallingUid();
        if (callingUid == android.os.Process.myUid()) {
            return AnimationListenerBase.isRunningInstantApp(this.context);
        } else {
            Context context = this.context;
            String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            return nameForUid != null ? context.getPackageManager().isInstantApp(nameForUid) : false;
        }
    }
}
