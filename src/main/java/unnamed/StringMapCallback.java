/*
 * Callback interface receiving a raw Map and a String, returning nothing.
 */
package unnamed;

import java.util.Map;

public interface StringMapCallback {
    void accept(Map map, String str);
}
