/*
 * Turns each entry of the inherited metadata map into an "onAdMetadataChanged" callback event and
 * starts one coroutine per entry on the shared dispatcher. It then returns the completion marker
 * at once, without waiting for those coroutines.
 */
package unnamed;

import android.os.Bundle;

import dramerex.CallbackEvent;
import dramerex.EventDispatchBlock;
import dramerex.MetadataCallbackTask;

import java.util.Map;
import java.util.Set;

public final class AdMetadataDispatcher extends MetadataCallbackTask implements AdMetadataListener {
    @Override
    public final Object dispatchMetadata(Bundle bundle, AsyncContinuation continuation) {
        for (Map.Entry entry : (Set<Map.Entry>) metadata.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            AdScope adScope = this.scope;
            // The bundle passed in goes with every event; the continuation argument is not used.
            EventDispatchBlock dispatchBlock = new EventDispatchBlock(new CallbackEvent("onAdMetadataChanged", str, value, null, bundle), null);
            BudgetAppUtils.startCoroutineWithDefaults(adScope, DispatcherProvider.dispatcher, null, dispatchBlock, 2);
        }
        return Completion.INSTANCE;
    }

    public AdMetadataDispatcher(AdScope adScope, Map map) {
        super(adScope, map);
    }
}
