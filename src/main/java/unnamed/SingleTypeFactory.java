/*
 * Matches requested types by a rule picked by `kind`. Kind 0 returns `delegate` only when the raw
 * class equals `value`. Kind 1 wraps any raw type assignable to `value` in a `HierarchyFactory`.
 * Any other kind returns `delegate` only for a `TypeToken` equal to `value`.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

public final class SingleTypeFactory implements TypeAdapterFactory {
    public final TypeAdapter delegate;
    public final Object value;
    public final int kind;

    /**
     * `value` must be a `Class` for kinds 0 and 1 and a `TypeToken` otherwise, or the casts in
     * `create` and `toString` throw `ClassCastException`.
     */
    public SingleTypeFactory(int getResult, TypeAdapter delegate, Object value) {
        this.kind = getResult;
        this.value = value;
        this.delegate = delegate;
    }

    @Override
    public final TypeAdapter create(Gson gson, TypeToken typeToken) {
        int k = this.kind;
        TypeAdapter delegate = this.delegate;
        Object someObj = this.value;
        switch (k) {
            case 0:
                if (typeToken.getRawType() != (Class) someObj) {
                    return null;
                } else {
                    return delegate;
                }
            case 1:
                Class rawType = typeToken.getRawType();
                // Example: with `value` `Number.class`, a request for `Integer` gets a
                // `HierarchyFactory` built with `Integer.class`, while `String` gets null.
                if (((Class) someObj).isAssignableFrom(rawType)) {
                    return new HierarchyFactory(this, rawType);
                }
                return null;
            default:
                if (!typeToken.equals((TypeToken) someObj)) {
                    return null;
                } else {
                    return delegate;
                }
        }
    }

    @Override
    public String toString() {
        int k = this.kind;
        TypeAdapter delegate = this.delegate;
        Object someObj = this.value;
        switch (k) {
            case 0:
                return "Factory[type=" + ((Class) someObj).getName() + ",adapter=" + delegate + "]";
            case 1:
                return "Factory[typeHierarchy=" + ((Class) someObj).getName() + ",adapter=" + delegate + "]";
            default:
                return super.toString();
        }
    }
}
