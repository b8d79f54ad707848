/*
 * One coroutine body class that runs one of several suspendable actions, chosen by caseIndex at
 * construction. create builds a fresh instance of the same case that carries the given receiver
 * and completion. invoke builds such an instance and runs its body, and invokeSuspend holds the
 * body for each case. The bodies place a banner ad view into its container, compare two indexed
 * items, run a blocking action under a job completion, run a block on the scope's dispatcher and
 * wait for it, or check preference keys against a set of names. Any throwable from a body is
 * rethrown unwrapped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;

import sun.misc.Unsafe;

public final class SuspendTask extends ContinuationImpl implements SuspendBlock
{
    /**
     * Values 0 to 4 come through the generic constructor; 5 is set only by the banner constructor.
     */
    public final int caseIndex;
    /**
     * For cases 0 to 4 this is set after construction by create or invoke; the banner constructor
     * stores the container here directly.
     */
    public Object receiver;
    public final Object argument;

    /**
     * Generic constructor: receiver stays null here and is filled in by whoever creates the
     * instance.
     */
    public SuspendTask(Object f, Continuation2 completion, int caseIndex)
    {
        super(2, completion);
        this.caseIndex = caseIndex;
        this.argument = f;
    }

    /**
     * Both the container and the ad view are known up front, so the case is fixed at 5 and no
     * receiver needs setting later.
     */
    public SuspendTask(BannerContainer bannerContainer, BannerAdView bannerAdView, Continuation2 continuation2)
    {
        super(2, continuation2);
        this.caseIndex = 5;
        receiver = bannerContainer;
        argument = bannerAdView;
    }

    /**
     * Each case rebuilds with the same argument and the new completion; the default case ignores
     * the receiver parameter and reuses this instance's container.
     */
    @Override
    public final Continuation2 create(Object receiver, Continuation2 suspendFun)
    {
        switch (this.caseIndex)
        {
            case 0:
                // The casts require argument to have the type each case expects; a mismatch throws
                // ClassCastException.
                SuspendTask impl = new SuspendTask((IndexedBase) this.argument, suspendFun, 0);
                impl.receiver = receiver;
                return impl;
            case 1:
                SuspendTask create = new SuspendTask((BlockingAction) this.argument, suspendFun, 1);
                create.receiver = receiver;
                return create;
            case 2:
                SuspendTask create2 = new SuspendTask((MeasurementApi) this.argument, suspendFun, 2);
                create2.receiver = receiver;
                return create2;
            case 3:
                SuspendTask create3 = new SuspendTask((SuspendBlock) this.argument, suspendFun, 3);
                create3.receiver = receiver;
                return create3;
            case 4:
                SuspendTask create4 = new SuspendTask((Set) this.argument, suspendFun, 4);
                create4.receiver = receiver;
                return create4;
            default:
               return new SuspendTask((BannerContainer) this.receiver, (BannerAdView) this.argument, suspendFun);
        }
    }

    /**
     * Cases 0, 3 and 4 go through create and return the body's result. Cases 1 and 5 build the
     * instance directly and return Unit, dropping what the body returned.
     */
    @Override
    public final Object invoke(Object coroutineScope, Object obj2)
    {
        Object f;
        switch (this.caseIndex)
        {
            case 0:
                // The receiver is cast to the type its body reads it as: IndexedBase for 0,
                // CoroutineScope2 for 3, Preferences for 4.
                SuspendTask task = (SuspendTask)this.create((IndexedBase) coroutineScope, (Continuation2) obj2);
                f = task.invokeSuspend(Unit.INSTANCE);
                break;
            case 1:
                BlockingAction action = (BlockingAction) this.argument;
                CoroutineScope2 coroutineScope2 = (CoroutineScope2) coroutineScope;
                Continuation2 newCont = (Continuation2) obj2;
                SuspendTask impl = new SuspendTask(action, newCont, 1);
                impl.receiver = coroutineScope2;
                impl.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                MeasurementApi measurementApi = (MeasurementApi) this.argument;
                CoroutineScope2 coroutineScope3 = (CoroutineScope2) coroutineScope;
                Continuation2 newCont3 = (Continuation2) obj2;
                SuspendTask impl2 = new SuspendTask(measurementApi, newCont3, 2);
                impl2.receiver = coroutineScope3;
                impl2.invokeSuspend(Unit.INSTANCE);
                throw null;
            case 3:
                SuspendTask task2 = (SuspendTask)this.create((CoroutineScope2) coroutineScope, (Continuation2) obj2);
                f = task2.invokeSuspend(Unit.INSTANCE);
                break;
            case 4:
                SuspendTask task3 = (SuspendTask)this.create((Preferences) coroutineScope, (Continuation2) obj2);
                f = task3.invokeSuspend(Unit.INSTANCE);
                break;
            default:
                CoroutineScope2 coroutineScope31 = (CoroutineScope2) coroutineScope;
                Continuation2 newCont30 = (Continuation2) obj2;
                BannerAdView bannerAdView = (BannerAdView) this.argument;
                SuspendTask impl3 = new SuspendTask((BannerContainer) this.receiver, bannerAdView, newCont30);
                impl3.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
        return f;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        try
        {
            switch (this.caseIndex)
            {
                case 5:
                    // Every body first rethrows a failure carried in result, so a failed resume
                    // never runs the body.
                    JsonUtils.throwOnFailure(result);
                    Object context = this.receiver;
                    Object value = this.argument;
                    int i = BannerContainer.DEFAULT_SIZE;
                    Context context3 = ((BannerContainer) context).getContext();
                    Activity activity = null;
                    // The container's context stands in as the activity only when it is one;
                    // otherwise the view is fetched without an activity.
                    if (context3 instanceof Activity)
                    {
                        activity = (Activity) context3;
                    }
                    ((BannerContainer) context).removeAllViews();
                    ((BannerContainer) context).adView = (BannerAdView) value;
                    ((BannerContainer) context).adSize = ((BannerAdView) value).getAdSize();
                    ((BannerContainer) context).refreshLayout();
                    // By here the container has been emptied and has recorded the new ad view and
                    // its size before the view is fetched and added.
                    View view = activity == null ? ((BannerAdView) value).getView() : ((BannerAdView) value).getView(activity);
                    ViewParent parent = view.getParent();

                    // Detach the ad view from any previous parent before adding it
                    if (parent instanceof ViewGroup)
                    {
                        // ViewGroup.addView throws if the child already has a parent, so the
                        // response source is logged and the view is detached first.
                        String responseInfo = ((BannerAdView) value).getResponseInfo().b();
                        dramerex.mt0.c("Banner view provided from " + responseInfo + " already has a parent view. Removing its old parent.");
                        ((ViewGroup) parent).removeView(view);
                    }
                    ((BannerContainer) context).addView(view);
                    return Unit.INSTANCE;
                case 0:
                    JsonUtils.throwOnFailure(result);
                    IndexedBase addable = (IndexedBase) this.receiver;
                    boolean c = false;

                    // True only when the receiver is an IndexedItem whose index is at most the
                    // argument's; e.g. indices 2 and 5 give true, 5 and 2 give false, and a
                    // receiver that is not an IndexedItem always gives false.
                    if (addable instanceof IndexedItem && addable.index <= ((IndexedBase) this.argument).index)
                    {
                        c = true;
                    }
                    return c;
                case 1:
                    JsonUtils.throwOnFailure(result);
                    CoroutineContext2 coroutineContext = ((CoroutineScope2) this.receiver).getCoroutineContext();
                    BlockingAction blockingAction = (BlockingAction) this.argument;
                    try
                    {
                        if (false)
                        {
                            throw (InterruptedException) null;
                        }
                        BlockingCompletion resume = new BlockingCompletion();

                        // The completion is registered against the job found in this scope's
                        // context before the state is checked.
                        resume.handle = NetworkUtils.registerCompletion(NetworkUtils.jobOf(coroutineContext), true, resume);
                        Unsafe unsafe;
                        long offset;
                        int state;
                        // Check the completion state before running the action; unexpected states fail
                        do
                        {
                            unsafe = UnsafeHolder.UNSAFE;
                            offset = BlockingCompletion.STATE_OFFSET;
                            // Read as a volatile int through Unsafe at a fixed field offset. A
                            // state of 0 is swapped for 0, so a successful swap only confirms it
                            // is still 0 and ends the loop. States 2 and 3 leave by break, and any
                            // other value fails.
                            state = unsafe.getIntVolatile(resume, offset);
                            if (state != 0)
                            {
                                if (state != 2 && state != 3)
                                {
                                    BlockingCompletion.failOnState(state);
                                    throw null;
                                }
                                break;
                            }
                        } while (!unsafe.compareAndSwapInt(resume, offset, state, 0));
                        try
                        {
                            blockingAction.invoke();
                        }
                        finally
                        {
                            // In finally, so release happens whether the action returns or throws.
                            resume.release();
                        }
                        return Unit.INSTANCE;
                    }
                    catch (InterruptedException interruptedException2)
                    {
                        // An interrupt is turned into a CancellationException that keeps the
                        // interrupt as its cause.
                        throw new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(interruptedException2);
                    }
                case 2:
                {
                    JsonUtils.throwOnFailure(result);
                    CoroutineScope2 coroutineScope = (CoroutineScope2) this.receiver;
                    throw null;
                }
                case 3:
                {
                    JsonUtils.throwOnFailure(result);
                    SuspendBlock suspendBlock = (SuspendBlock) this.argument;
                    ContextElement contextElement = ((CoroutineScope2) this.receiver).getCoroutineContext().get(DispatcherKey.KEY);
                    // The scope must carry a dispatcher; requireNonNull throws
                    // NullPointerException when it does not.
                    Objects.requireNonNull(contextElement);
                    CoroutineDispatcher coroutineDispatcher = (CoroutineDispatcher) contextElement;
                    Object o2 = coroutineDispatcher;
                    int i2 = 8;

                    CompletableAwaitable awaiter = new CompletableAwait();
                    InputEventCoroutine coroutine = new InputEventCoroutine(awaiter, suspendBlock, null, i2);
                    // awaiter is handed to the started coroutine and is what the loop below
                    // checks.
                    BudgetAppUtils.startCoroutine(DetachedScope.INSTANCE, coroutineDispatcher, CoroutineStart.UNDISPATCHED, coroutine);
                    // Block until the started coroutine completes, retrying after interrupts
                    while (!awaiter.isCompleted())
                    {
                        try
                        {
                            if (false)
                            {
                                throw (InterruptedException) null;
                            }
                            // A normal return from runBlocking returns its value at once; an
                            // interrupt only restarts the loop while awaiter is still incomplete.
                            o2 = SyncHelpers.runBlocking(coroutineDispatcher, new SyncCoroutine(awaiter, null, 3));
                        }
                        catch (InterruptedException interruptedException1)
                        {
                            continue;
                        }
                        return o2;
                    }
                    // Reached only once awaiter is already completed, so its result is read
                    // directly.
                    o2 = awaiter.getResult();
                    return o2;
                }
                default:
                {
                    JsonUtils.throwOnFailure(result);
                    Iterable keys = (Iterable) ((Preferences) this.receiver).getAll().keySet();
                    // The stored key names are copied into a list for the membership test below.
                    ArrayList list = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(keys, 10));

                    for (PreferenceKey preferenceKey : (Iterable<PreferenceKey>) keys)
                    {
                        list.add(preferenceKey.key);
                    }

                    Set set = (Set) this.argument;
                    boolean b = false;

                    // True when the set is the shared marker or holds a name that is not stored
                    if (set != InstanceRegistry2.instances)
                    {
                        // E.g. with stored keys a and b, the set {a, c} stops at c and returns
                        // true, {a, b} runs out and returns false, and an empty collection returns
                        // false without iterating.
                        Iterable iterable = (Iterable) set;
                        if (!(iterable instanceof Collection) || !((Collection<?>) iterable).isEmpty())
                        {
                            Iterator iterator = iterable.iterator();
                            do
                            {
                                if (!iterator.hasNext())
                                {
                                    return Boolean.valueOf(b);
                                }
                            } while (list.contains((String) iterator.next()));
                            // Reached only when the loop meets a name that is not in the list.
                            b = true;
                        }
                    }
                    else
                    {
                        b = true;
                    }

                    return Boolean.valueOf(b);
                }
            }
        }
        catch (Throwable thrown)
        {
            // Checked and unchecked throwables alike leave invokeSuspend as they are, without
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception escape without a throws clause; returning
     * RuntimeException lets callers write throw before the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
