/*
 * Callback taking an int code and a HashMap of values.
 */
package unnamed;

import java.util.HashMap;

public interface HashMapCallback {
   void accept(int code, HashMap values);
}
