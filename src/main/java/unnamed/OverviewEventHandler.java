/*
 * Callback interface in which all five default methods, including the event handlers that take an
 * l80 continuation, just return dv3.a, so implementers override only what they need.
 */
package unnamed;

import java.util.Map;

public interface OverviewEventHandler {
    default Object onRecompositionEvent(l80 continuation) {
        return dv3.a;
    }

    default Object onOperationEvent(OperationEvent operation, l80 continuation) {
        return dv3.a;
    }

    default Object onTransitionEvent(dramerex.px2 transitionEvent, l80 continuation) {
        return dv3.a;
    }

    default Object onParamEvent(Map param, l80 continuation) {
        return dv3.a;
    }

    default dv3 getHeaderDataSources() {
        return dv3.a;
    }
}
