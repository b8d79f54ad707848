/*
 * Returns an ActivityOptions instance created by ActivityOptions.makeBasic().
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ActivityOptionsFactory {

   public static ActivityOptions createBasicOptions() {
      return ActivityOptions.makeBasic();
   }
}
