/*
 * Layout parameters for a CoordinatorLayout child: gravity, anchor, keyline, inset edges and an
 * optional behavior, plus fields for nested-scroll and anchor state. The XML constructor reads
 * styled attributes and turns a behavior name into a full class name. It then loads that class's
 * (Context, AttributeSet) constructor, caching it per thread, creates the behavior and notifies it
 * after the typed array is recycled. setBehavior swaps behaviors, detaching the old one before
 * attaching the new one.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * LayoutParams passed to a CoordinatorLayout describing how a child view
 * is permitted to interact with its siblings.
 */
public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public CoordinatorBehavior behavior;
    /**
     * Set when a behavior was declared in XML or passed to setBehavior, even if the resulting
     * behavior is null.
     */
    public boolean behaviorResolved = false;

    public int gravity = Gravity.NO_GRAVITY;
    /**
     * -1 means no keyline, and the XML constructor keeps that value when the attribute is absent.
     */
    public int keyline = -1;
    public int anchorId = View.NO_ID;
    public int anchorGravity = Gravity.NO_GRAVITY;

    /**
     * Bit set of edges this child moves away from; 0 means none.
     */
    public int dodgeInsetEdges = 0;
    public int insetEdge = Gravity.NO_GRAVITY;

    /**
     * Nested-scroll acceptance is kept per input type and read back by isNestedScrollAccepted.
     */
    public boolean didAcceptNestedScrollTouch;
    public boolean didAcceptNestedScrollNonTouch;
    public boolean didChangeAfterNestedScroll;
    public View anchorDirectChild;
    public View anchorView;

    public int offsetY;
    public int offsetX;

    public final Rect tempRect = new Rect();

    /**
     * Both dimensions default to WRAP_CONTENT.
     */
    public CoordinatorLayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams source) {
        super(source);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The indices 0 to 6 used below are positions in Styleables.COORDINATOR_LAYOUT_LAYOUT, so
        // reordering that array changes which value lands in which field.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.COORDINATOR_LAYOUT_LAYOUT);

        this.gravity = a.getInteger(0, Gravity.NO_GRAVITY);
        this.anchorId = a.getResourceId(1, View.NO_ID);
        this.anchorGravity = a.getInteger(2, Gravity.NO_GRAVITY);
        this.keyline = a.getInteger(6, -1);
        this.insetEdge = a.getInt(5, Gravity.NO_GRAVITY);
        this.dodgeInsetEdges = a.getInt(4, Gravity.NO_GRAVITY);

        // A behavior attribute that is declared but empty still marks the behavior as resolved and
        // leaves it null.
        this.behaviorResolved = a.hasValue(3);
        if (behaviorResolved) {
            String name = a.getString(3);
            CoordinatorBehavior parsed = null;
            if (!TextUtils.isEmpty(name)) {
                // Examples: ".Foo" in package "a.b" becomes "a.b.Foo"; a bare "Foo" gets the
                // widget package prepended when one is set; a name with a dot elsewhere is used as
                // given.
                if (name.startsWith(".")) {
                    // Relative to the application package
                    name = context.getPackageName() + name;
                } else if (name.indexOf('.') < 0) {
                    // No package given: use the widget's default package, if any
                    String widgetPackage = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        name = widgetPackage + "." + name;
                    }
                }
                try {
                    // Constructors are cached per thread, keyed by full class name, so each class
                    // is looked up by reflection once per thread.
                    ThreadLocal constructorsCache = CoordinatorLayout.sConstructors;
                    Map constructors = (Map) constructorsCache.get();
                    if (constructors == null) {
                        constructors = new HashMap<>();
                        constructorsCache.set(constructors);
                    }
                    Constructor constructor = (Constructor) constructors.get(name);
                    if (constructor == null) {
                        // The class is loaded without initialization through the context's class
                        // loader and must have a public constructor matching CONSTRUCTOR_PARAMS.
                        constructor = Class.forName(name, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                        constructor.setAccessible(true);
                        constructors.put(name, constructor);
                    }
                    // The new behavior receives the same context and attribute set that are being
                    // parsed.
                    parsed = (CoordinatorBehavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any failure to find or construct the class becomes a runtime error that
                    // names the class.
                    Errors.throwRuntime("Could not inflate Behavior subclass ".concat(name), e);
                    throw null;
                }
            }
            this.behavior = parsed;
        }

        // The typed array is recycled before the behavior is notified, and all fields are already
        // filled by then.
        a.recycle();

        if (behavior != null) {
            // If we have a Behavior, dispatch that it has been attached
            behavior.onAttachedToLayoutParams(this);
        }
    }

    /**
     * Whether a nested scroll was accepted for the given scroll type (0 = touch, 1 = non-touch).
     */
    public final boolean isNestedScrollAccepted(int type) {
        // Types other than 0 and 1 return false.
        if (type != 0) {
            if (type != 1) {
                return false;
            }
            return didAcceptNestedScrollNonTouch;
        }
        return didAcceptNestedScrollTouch;
    }

    /**
     * Special setter for behavior. Triggers a {@link CoordinatorBehavior#onAttachedToLayoutParams(CoordinatorLayoutParams)}
     * call when behavior is set.
     *
     * @param behavior the new {@link CoordinatorBehavior} to use for the wrapped {@link View}
     */
    public final void setBehavior(CoordinatorBehavior behavior) {
        // Passing the current instance again does nothing, so no detach and attach pair fires.
        if (this.behavior != behavior) {
            if (this.behavior != null) {
                this.behavior.onDetachedFromLayoutParams();
            }

            this.behavior = behavior;
            // Marked resolved even when the behavior is cleared with null.
            this.behaviorResolved = true;

            if (behavior != null) {
                behavior.onAttachedToLayoutParams(this);
            }
        }
    }

}
