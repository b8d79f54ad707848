/*
 * Copies four maps out of a MultiStateHolder into separately named fields when it is constructed.
 */
package unnamed;

import java.util.HashMap;

public final class ConfigMaps {
    public final HashMap callbacks;
    public final HashMap listeners;
    public final HashMap providers;
    public final HashMap tasks;

    public ConfigMaps(MultiStateHolder multiStateHolder) {
        // Each field is a shallow copy of one holder slot: primary, tertiary, quaternary and
        // secondary, in that order. Later puts or removes on the holder's maps do not show up
        // here.
        this.providers = new HashMap((HashMap) multiStateHolder.primary);
        this.callbacks = new HashMap((HashMap) multiStateHolder.tertiary);
        this.listeners = new HashMap((HashMap) multiStateHolder.quaternary);
        this.tasks = new HashMap((HashMap) multiStateHolder.secondary);
    }
}
