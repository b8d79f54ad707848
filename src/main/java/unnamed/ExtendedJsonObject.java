/*
 * A JSONObject subclass whose only constructor calls the no-argument JSONObject constructor.
 */
package unnamed;

import org.json.JSONObject;

public final class ExtendedJsonObject extends JSONObject {

    public ExtendedJsonObject() {
        super();
    }
}
