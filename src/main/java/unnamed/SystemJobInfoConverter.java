/*
 * Builds, once per instance, a ComponentName that names SystemJobService within the application's
 * package, next to a log tag from Logger2.tagFor.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

public final class SystemJobInfoConverter {
  public static final String TAG = Logger2.tagFor("SystemJobInfoConverter");
  public final ComponentName componentName;

  public SystemJobInfoConverter(Context context, WorkConfiguration configuration) {
    Context contextApplicationContext = context.getApplicationContext();
    this.componentName = new ComponentName(contextApplicationContext,
        SystemJobService.class);
  }
}
