/*
 * Wraps the Android MeasurementManager behind methods that take a trailing continuation argument,
 * in the style of Kotlin suspend functions. Each public method forwards to a static helper that
 * receives the instance explicitly. The status, source and trigger helpers call MeasurementManager
 * with an ExecutorAdapter and a ContinuationCallback wrapped around a pending object built from
 * the continuation, then return based on that object's r() result. registerWebSource instead runs
 * a SuspendTask through nx4.p.
 */
package unnamed;

import android.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.view.InputEvent;

public abstract class MeasurementApi {
    public final MeasurementManager measurementManager;

    public MeasurementApi(MeasurementManager measurementManager) {
        // getClass() makes a null manager fail here rather than at the first call.
        measurementManager.getClass();
        this.measurementManager = measurementManager;
    }

    public Object deleteRegistrations(SourceRequest request, l80 continuation) {
        return MeasurementApi.deleteRegistrationsInternal(this, request, continuation);
    }

    public Object getMeasurementApiStatus(l80 continuation) {
        return MeasurementApi.getMeasurementApiStatusInternal(this, continuation);
    }

    public Object registerWebSource(PrepareRequest request, l80 continuation) {
        return MeasurementApi.registerWebSourceInternal(this, request, continuation);
    }

    public Object registerSource(Uri uri, InputEvent inputEvent, l80 continuation) {
        return MeasurementApi.registerSourceInternal(this, uri, inputEvent, continuation);
    }

    public Object registerTrigger(Uri uri, l80 continuation) {
        return MeasurementApi.registerTriggerInternal(this, uri, continuation);
    }

    public Object clearData(RecordRequest request, l80 continuation) {
        return MeasurementApi.clearDataInternal(this, request, continuation);
    }

    public Object registerWebTrigger(DeleteRequest request, l80 continuation) {
        return MeasurementApi.registerWebTriggerInternal(this, request, continuation);
    }

    public static final Object deleteRegistrationsInternal(MeasurementApi measurementApi, SourceRequest request, l80 continuation) {
        new qw(1, ma0.v(continuation)).t();
        MeasurementManager measurementManager = measurementApi.measurementManager;
        throw null;
    }

    public static final Object getMeasurementApiStatusInternal(MeasurementApi measurementApi, l80 continuation) {
        qw cancellableContinuation = new qw(1, ma0.v(continuation));
        cancellableContinuation.t();
        // Unlike the register helpers, this passes back the value r() returns unchanged.
        measurementApi.measurementManager.getMeasurementApiStatus(new ExecutorAdapter(2), new ContinuationCallback(cancellableContinuation));
        return cancellableContinuation.r();
    }

    public static final Object registerWebSourceInternal(MeasurementApi measurementApi, PrepareRequest request, l80 continuation) {
        Object withContext = nx4.p(new SuspendTask(measurementApi, null, 2), continuation);
        // The COROUTINE_SUSPENDED marker is passed back so the caller suspends. Any other result
        // is replaced by the fixed value dv3.a, so callers never see the raw result.
        return withContext == m90.COROUTINE_SUSPENDED ? withContext : dv3.a;
    }

    public static final Object registerSourceInternal(MeasurementApi measurementApi, Uri uri, InputEvent inputEvent, l80 continuation) {
        qw cancellableContinuation = new qw(1, ma0.v(continuation));
        cancellableContinuation.t();
        measurementApi.measurementManager.registerSource(uri, inputEvent, new ExecutorAdapter(2), new ContinuationCallback(cancellableContinuation));
        Object result = cancellableContinuation.r();
        // This uses the same mapping as registerWebSourceInternal: the suspension marker goes
        // through, and anything else becomes dv3.a.
        return result == m90.COROUTINE_SUSPENDED ? result : dv3.a;
    }

    public static final Object registerTriggerInternal(MeasurementApi measurementApi, Uri uri, l80 continuation) {
        qw cancellableContinuation = new qw(1, ma0.v(continuation));
        cancellableContinuation.t();
        measurementApi.measurementManager.registerTrigger(uri, new ExecutorAdapter(2), new ContinuationCallback(cancellableContinuation));
        Object result = cancellableContinuation.r();
        return result == m90.COROUTINE_SUSPENDED ? result : dv3.a;
    }

    public static final Object clearDataInternal(MeasurementApi measurementApi, RecordRequest request, l80 continuation) {
        new qw(1, ma0.v(continuation)).t();
        MeasurementManager measurementManager = measurementApi.measurementManager;
        throw null;
    }

    public static final Object registerWebTriggerInternal(MeasurementApi measurementApi, DeleteRequest request, l80 continuation) {
        new qw(1, ma0.v(continuation)).t();
        MeasurementManager measurementManager = measurementApi.measurementManager;
        throw null;
    }
}
