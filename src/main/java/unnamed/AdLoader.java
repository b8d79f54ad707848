/*
 * Contract for an ad signal source: asynchronous signal and token fetches, optionally scoped to an
 * ad unit, view and activity, plus SDK version, adapter info and input-event recording.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.InputEvent;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;

public interface AdLoader
{
    ListenableFuture fetchSignals();

    ListenableFuture fetchSignals(Context context);

    ListenableFuture fetchSignalsFor(Context context, String adUnitId, View view, Activity activity);

    String getSdkVersion();

    void recordInputEvent(InputEvent event);

    ListenableFuture generateToken(Context context, String adUnitId, View view, Activity activity);

    dramerex.x7 getAdapterInfo();
}
