/*
 * Handles only array types: a generic array type or an array Class yields its component type, and
 * anything else gets null. The component's token is resolved through gson.c and combined with ys.Z
 * of that type into an lg.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public class ArrayTypeAdapterFactory implements vs3 {
    @Override
    public final us3 a(lq1 gson, TypeToken type) {
        Type componentType;

        Type t = type.getType();
        if (t instanceof GenericArrayType)
            componentType = ((GenericArrayType) t).getGenericComponentType();
        else if (t instanceof Class && ((Class) t).isArray())
            componentType = ((Class) t).getComponentType();
        else
            return null;

        TypeToken<?> typeToken = TypeToken.get(componentType);
        us3 typeAdapter = gson.c(typeToken);
        return new lg(gson, typeAdapter, ys.Z(componentType));
    }
}
