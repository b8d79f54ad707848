/*
 * Abstract base whose mode and navigator both come from the screen that subclasses supply through
 * getScreen.
 */
package unnamed;

public abstract class BaseMenuFragment extends AppUtils {
    public abstract BaseScreen getScreen();

    @Override // unnamed.AppUtils
    public final Integer getMode() {
        return getScreen().getMode();
    }

    public final NavigationBridge getNavigator() {
        return getScreen().getBridge();
    }
}
