/*
 * Creates views during layout inflation. The create* methods return the app's Compat* widgets and
 * PrefixTextView for their roles, with the button and checkbox taking R.attr.buttonStyle and
 * R.attr.checkboxStyle. createViewByName builds any other view class by reflection and keeps found
 * constructors in the shared static CONSTRUCTOR_CACHE.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valrotor.easybudget.R;

import java.lang.reflect.Constructor;

public class CustomViewInflater {
    public static final Class[] CONSTRUCTOR_SIGNATURE = new Class[] { Context.class, AttributeSet.class };
    public static final int[] ON_CLICK_ATTRS = new int[] { android.R.attr.onClick };
    public static final int[] ACCESSIBILITY_HEADING_ATTRS = new int[] { android.R.attr.accessibilityHeading };
    public static final int[] ACCESSIBILITY_PANE_TITLE_ATTRS = new int[] { android.R.attr.accessibilityPaneTitle };
    public static final int[] SCREEN_READER_FOCUSABLE_ATTRS = new int[] { android.R.attr.screenReaderFocusable };
    public static final String[] CLASS_PREFIXES = { "android.widget.", "android.view.", "android.webkit." };
    public static final ConstructorCache CONSTRUCTOR_CACHE = new ConstructorCache(0);
    /**
     * Passed unchanged as the (Context, AttributeSet) arguments of each reflective constructor
     * call; this class never writes its slots, so they hold whatever the caller stored, or null.
     */
    public final Object[] constructorArgs = new Object[2];

    public CompatTextView createTextView(final Context context, final AttributeSet set) {
        return new CompatTextView(context, set);
    }

    public CompatButton createButton(final Context context, final AttributeSet set) {
        return new CompatButton(context, set, R.attr.buttonStyle);
    }

    public CompatCheckBox createCheckBox(final Context context, final AttributeSet set) {
        return new CompatCheckBox(context, set, R.attr.checkboxStyle);
    }

    public CompatImageView createImageView(final Context context, final AttributeSet set) {
        return new CompatImageView(context, set);
    }

    public PrefixTextView createSpinner(final Context context, final AttributeSet set) {
        return new PrefixTextView(context, set);
    }

    public final View createViewByName(final Context context, final String name, final String prefix) {
        final ConstructorCache cache = CustomViewInflater.CONSTRUCTOR_CACHE;
        // The cache key is the bare name, so once "TextView" is resolved with one prefix, later
        // calls with any prefix reuse that constructor.
        Constructor<? extends View> constructor = (Constructor<? extends View>)cache.get(name);
        try {
            if (constructor == null) {
                Class<? extends View> clazz;
                if (prefix != null) {
                    clazz = Class.forName(prefix.concat(name), false, context.getClassLoader()).asSubclass(View.class);
                }
                else {
                    clazz = Class.forName(name, false, context.getClassLoader()).asSubclass(View.class);
                }
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
                cache.put(name, constructor);
            }
            constructor.setAccessible(true);
            return (View)constructor.newInstance(this.constructorArgs);
        }
        catch (Exception ex) {
            // A missing class, a missing (Context, AttributeSet) constructor, a class that is not
            // a View, or a throwing constructor all yield null.
            return null;
        }
    }
}
