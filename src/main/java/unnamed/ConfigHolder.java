/*
 * Holds a raw list of entries and a listener, and shares one Logger2 that LogProvider creates when
 * the class loads.
 */
package unnamed;

import java.util.ArrayList;

public final class ConfigHolder {
    public static final Logger2 defaults = LogProvider.create();
    public ArrayList entries;
    public ConfigListener listener;
}
