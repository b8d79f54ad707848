/*
 * A type adapter factory that returns one fixed adapter when the requested raw type is exactly one
 * of two classes, and null for any other type.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

public final class ExactTypeAdapterFactory implements TypeAdapterFactory
{
    public final Class exactType;
    public final Class hierarchyType;
    public final TypeAdapter typeAdapter;
    
    public ExactTypeAdapterFactory(final Class exactType, final Class hierarchyType, final TypeAdapter typeAdapter) {
        this.exactType = exactType;
        this.hierarchyType = hierarchyType;
        this.typeAdapter = typeAdapter;
    }
    
    @Override
    public final TypeAdapter create(final Gson gson, final TypeToken typeToken) {
        final Class rawType = typeToken.getRawType();
        // The comparison is by identity only, so a subclass of either class does not match,
        // despite the hierarchyType name.
        if (rawType == this.exactType || rawType == this.hierarchyType) {
            return this.typeAdapter;
        }
        return null;
    }
    
    @Override
    public final String toString() {
        return "Factory[type=" + this.hierarchyType.getName() + "+" + this.exactType.getName() + ",adapter=" + this.typeAdapter + "]";
    }
}
