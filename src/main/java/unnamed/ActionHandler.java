/*
 * Wraps a MeasurementApi and exposes its operations as ListenableFutures. loadAll,
 * handleInputEvent and handleUri each build a coroutine object from this handler and their
 * arguments, launch it on a scope created from Defaults.defaultPolicy, and adapt the result to a
 * ListenableFuture. registerSource, prepareRequest, insertRecord and deleteRecord return no
 * future, because throw null raises a NullPointerException.
 */
package unnamed;

import android.net.Uri;
import android.view.InputEvent;

import com.google.common.util.concurrent.ListenableFuture;

public final class ActionHandler {
    public final MeasurementApi delegate;

    public ActionHandler(MeasurementApi measurementApi) {
        this.delegate = measurementApi;
    }

    public final ListenableFuture registerSource(SourceRequest sourceRequest) {
        throw null;
    }

    public final ListenableFuture loadAll() {
        return FutureAdapters.asListenableFuture(BudgetAppUtils.launchCoroutine(CoroutineContextProvider.createScope(Defaults.defaultPolicy), null, new SyncCoroutine(this, null, 2), 3));
    }

    public final ListenableFuture prepareRequest(PrepareRequest prepareRequest) {
        throw null;
    }

    public final ListenableFuture handleInputEvent(Uri uri, InputEvent inputEvent) {
        // Calling getClass on uri throws a NullPointerException for a null uri before any
        // coroutine is launched.
        uri.getClass();
        return FutureAdapters.asListenableFuture(BudgetAppUtils.launchCoroutine(CoroutineContextProvider.createScope(Defaults.defaultPolicy), null, new InputEventCoroutine(this, uri, inputEvent, null, 5), 3));
    }

    public final ListenableFuture handleUri(Uri uri) {
        uri.getClass();
        return FutureAdapters.asListenableFuture(BudgetAppUtils.launchCoroutine(CoroutineContextProvider.createScope(Defaults.defaultPolicy), null, new UriCoroutine(this, uri, null, 12), 3));
    }

    public final ListenableFuture insertRecord(RecordRequest recordRequest) {
        throw null;
    }

    public final ListenableFuture deleteRecord(DeleteRequest deleteRequest) {
        throw null;
    }
}
