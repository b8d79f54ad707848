/*
 * Base for code that configures a StaticLayout.Builder from a TextView, with a reflective reader
 * for the horizontal-scrolling flag.
 */
package unnamed;

import android.text.StaticLayout;
import android.widget.TextView;

public abstract class StaticLayoutHelper {

    public abstract void configureBuilder(StaticLayout.Builder builder, TextView textView);

    /**
     * Calls getHorizontallyScrolling on the TextView through ReflectionHelper, passing
     * Boolean.FALSE as the default value.
     */
    public boolean isHorizontallyScrolling(TextView textView) {
        Boolean result = (Boolean) ReflectionHelper.callMethod("getHorizontallyScrolling", ((Object) textView), Boolean.FALSE);
        return (boolean) result;
    }

}
