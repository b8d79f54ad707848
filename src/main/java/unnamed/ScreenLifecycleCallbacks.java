/*
 * Lifecycle hooks for a screen. All methods except onDestroy and addBackPressedCallback have empty
 * defaults, so implementers must provide only those two. By default handleEvent returns
 * UnitValue.INSTANCE without suspending.
 */
package unnamed;

import android.content.res.Configuration;

public interface ScreenLifecycleCallbacks {

    default void onCreate() {
    }

    default void onStart() {
    }
    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    void onDestroy();

    default void onRestart() {
    }

    default Object handleEvent(FullScreenAdError event, SuspendCallback continuation) {
        return UnitValue.INSTANCE;
    }

    void addBackPressedCallback(androidx.activity.a callback);

    default void onConfigurationChanged(Configuration newConfiguration) {
    }

    default void onBackground() {
    }
}
