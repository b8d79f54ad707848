/*
 * Menu click listener with two modes fixed by the constructor. Kind 0 reflectively invokes a
 * Method kept in target on the receiver kept in delegate. Kind 1 wraps the clicked item through a
 * MenuWrapper and forwards it to another listener.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickDispatcher implements MenuItem.OnMenuItemClickListener {
    /**
     * Parameter list of a method that takes a single MenuItem.
     */
    public static final Class[] PARAMETER_TYPES;
    public final int kind;
    public Object delegate;
    public Object target;

    static {
        Class[] paramTypes = new Class[] {android.view.MenuItem.class};
        PARAMETER_TYPES = paramTypes;
    }

    public MenuItemClickDispatcher() {
        this.kind = 0;
    }

    public MenuItemClickDispatcher(MenuWrapper target, MenuItem.OnMenuItemClickListener delegate) {
        this.kind = 1;
        this.target = target;
        this.delegate = delegate;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.kind) {
            case 0:
                Object target = this.delegate;
                Method method = (Method) this.target;
                boolean result;
                try {
                    Class returnType = method.getReturnType();
                    Class c = Boolean.TYPE;
                    // Only a primitive boolean return value becomes the result; any other return
                    // type counts as handled and yields true.
                    if (returnType == c) {
                        result = (Boolean) method.invoke(target, menuItem);
                    } else {
                        method.invoke(target, menuItem);
                        result = true;
                    }
                } catch (Exception e) {
                    // Failures go to TypeDispatcher.throwRuntime; false is returned only if that
                    // call returns normally.
                    TypeDispatcher.throwRuntime(e);
                    result = false;
                }
                return result;

            default:
                MenuWrapper menuRef = (MenuWrapper) this.target;
                MenuItem.OnMenuItemClickListener listener = (MenuItem.OnMenuItemClickListener) this.delegate;
                return listener.onMenuItemClick(menuRef.wrap(menuItem));
        }
    }
}
