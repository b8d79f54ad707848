/*
 * A contract for showing something on a given Activity and reporting back through a ShowCallback.
 */
package unnamed;

import android.app.Activity;

public interface ActivityShowable {

    void show(Activity activity, ShowCallback showCallback);
}
