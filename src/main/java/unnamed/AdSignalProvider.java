/*
 * Declares an ad-signal source whose calls mostly return futures: signals are built from a
 * context, string, view and activity, alongside initialization, bulk signal retrieval, input-event
 * reporting and a version string.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.InputEvent;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;

public interface AdSignalProvider {
    ListenableFuture createSignal(Context context, String str, View view, Activity activity);
    ListenableFuture createSignalAsync(Context context, String str, View view, Activity activity);
    ListenableFuture getSignals();
    ListenableFuture initialize(Context context);
    void reportInputEvent(InputEvent inputEvent);
    String getSignalVersion();
}
