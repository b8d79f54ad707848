/*
 * Function reference whose invoke switches on kind: kinds 0 to 2 test the current thread (a
 * Firebase background or blocking thread-name prefix, or being off the main looper), 3 and 4 call
 * d() on an androidx.activity.b receiver, 5 cancels a ConnectionService's coroutine job and closes
 * its connection, and 6 and any higher value look up a boolean flag with default false. Throwables
 * leave through rethrow unchanged.
 */
package unnamed;

import dramerex.do_;

import android.os.Looper;

public final class DispatchedFunction extends BoundFunctionReference implements ValueSupplier {
    public final int kind;

    public DispatchedFunction(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
        this.kind = i3;
    }

    @Override
    public final Object invoke() {
        try {
            // The receiver comes from the superclass constructor; each branch casts it to the type
            // that branch expects, so a kind that does not match the receiver throws
            // ClassCastException.
            int i = this.kind;
            VoidResult unit = VoidResult.VALUE;
            switch (i) {
                case 0:
                    ((ThreadChecker) this.receiver).getClass();
                    String name = Thread.currentThread().getName();
                    name.getClass();
                    // Returns the prefix test's result, e.g. a thread named "Firebase Background
                    // Thread #2" matches.
                    return StringMatcher.startsWith(name, "Firebase Background Thread #");
                case 1:
                    ((ThreadChecker) this.receiver).getClass();
                    String name2 = Thread.currentThread().getName();
                    name2.getClass();
                    return StringMatcher.startsWith(name2, "Firebase Blocking Thread #");
                case 2:
                    ((ThreadChecker) this.receiver).getClass();
                    // True off the main thread; the thread name is not consulted here.
                    return Boolean.valueOf(!Looper.getMainLooper().isCurrentThread());
                case 3:
                    ((androidx.activity.b) this.receiver).d();
                    return unit;
                case 4:
                    ((androidx.activity.b) this.receiver).d();
                    return unit;
                case 5:
                    ConnectionService service = (ConnectionService) this.receiver;
                    // Steps run in order: the scope must be set, its job is cancelled, release()
                    // runs, then the manager's connection is closed; a missing scope or manager
                    // goes to reportUninitialized, and the throw null after it raises
                    // NullPointerException if that call returns.
                    ScopeHolder scope = service.coroutineScope;
                    if (scope == null) {
                        ArrayUtils.reportUninitialized("coroutineScope");
                        throw null;
                    }
                    CancellableJob job = (CancellableJob) scope.context.get(JobKeys.JOB);
                    if (job != null) {
                        job.cancel(null);
                        service.release();
                        ConnectionManager manager = service.connectionManager;
                        if (manager != null) {
                            manager.connection.close();
                            return unit;
                        }
                        ArrayUtils.reportUninitialized("connectionManager");
                        throw null;
                    }
                    // A scope whose context has no job goes to ScopeErrors.fail, and null is
                    // returned if that call returns.
                    ScopeErrors.fail(scope, "Scope cannot be cancelled because it does not have a job: ");
                    return null;
                case 6:
                    dramerex.hq0 flags = (dramerex.hq0) this.receiver;
                    flags.getClass();
                    // Boolean.FALSE is the default passed to the lookup; the cast assumes the
                    // stored value is a Boolean.
                    Object enabled = flags.a("gads:attribution_reporting:enabled", Boolean.FALSE, do_.b);
                    enabled.getClass();
                    return (Boolean) enabled;
                default:
                    dramerex.hq0 flags2 = (dramerex.hq0) this.receiver;
                    flags2.getClass();
                    Object enabled2 = flags2.a("gads:topics_signal:enabled", Boolean.FALSE, do_.b);
                    enabled2.getClass();
                    return (Boolean) enabled2;
            }
        } catch (Throwable th) {
            // invoke declares no checked exceptions, so any throwable leaves through the generic
            // cast in rethrow with its original type.
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
