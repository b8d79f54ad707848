/*
 * Groups two sets, pending and subscribers, both empty at creation, with the ObserverHost they
 * belong to.
 */
package unnamed;

import java.util.HashSet;

public final class ObserverSets {
    public final HashSet pending;
    public final HashSet subscribers;
    public final ObserverHost host;

    public ObserverSets(ObserverHost host) {
        this.subscribers = new HashSet();
        this.pending = new HashSet();
        this.host = host;
    }
}
