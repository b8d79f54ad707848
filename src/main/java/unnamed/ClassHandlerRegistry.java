/*
 * dispatch ignores instances whose runtime class is not a key in handlers; for a mapped class it
 * reads the entry and calls ErrorThrowers.throwClassCastException.
 */
package unnamed;

import java.util.HashMap;

public abstract class ClassHandlerRegistry {

    public static final HashMap handlers = new HashMap<>();

    public static void dispatch(Object instance) {
        Class clazz = instance.getClass();
        if (handlers.containsKey(clazz)) {
            handlers.get(clazz).getClass();
            ErrorThrowers.throwClassCastException();
        }
    }
}
