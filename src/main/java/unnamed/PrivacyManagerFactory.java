/*
 * Creates a platform privacy manager wrapper from the application Context, chosen by mode. Mode 0
 * wraps a MeasurementManager. Mode 1 builds a TopicsManager adapter with variant 0, and any other
 * value builds one with variant 1. Every branch ignores the argument passed to invoke.
 */
package unnamed;

import android.adservices.measurement.MeasurementManager;
import android.adservices.topics.TopicsManager;
import android.content.Context;

import java.util.Objects;

public final class PrivacyManagerFactory extends LambdaBase implements CachePolicy {

    public final int mode;
    public final Context appContext;

    public PrivacyManagerFactory(Context appContext,int mode){
        super(1);
        this.mode = mode;
        this.appContext = appContext;
    }

    private Object createMeasurementManager(Object obj) {
        Context context = this.appContext;
        // getClass() acts as a null check: a null Context throws NullPointerException here, before
        // the platform lookup runs.
        context.getClass();
        MeasurementManager delegate = MeasurementManager.get(context);
        // requireNonNull makes a null MeasurementManager fail here rather than inside the wrapper.
        return new MeasurementManagerCompat(Objects.requireNonNull(delegate));
    }

    private Object createPrimaryTopicsAdapter(Object obj) {
        Context context = this.appContext;
        context.getClass();
        TopicsManager delegate = TopicsManager.get(context);
        // The same null check is applied to the returned TopicsManager before it is wrapped.
        delegate.getClass();
        PrivacyManagerAdapter compat = new PrivacyManagerAdapter(delegate, 0);
        return compat;
    }

    private Object createSecondaryTopicsAdapter(Object obj) {
        Context context = this.appContext;
        context.getClass();
        TopicsManager delegate = TopicsManager.get(context);
        delegate.getClass();
        PrivacyManagerAdapter compat = new PrivacyManagerAdapter(delegate, 1);
        return compat;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                return this.createMeasurementManager(obj);
            case 1:
                return this.createPrimaryTopicsAdapter(obj);
            default:
                return this.createSecondaryTopicsAdapter(obj);
        }
    }
}
