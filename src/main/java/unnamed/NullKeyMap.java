/*
 * Map whose put accepts only a null key and passes the value to a; any other key goes to the
 * ClassCastException thrower.
 */
package unnamed;

public final class NullKeyMap extends dramerex.e63 {
    @Override
    public Object put(Object key, Object value) {
        if (key == null) {
            return a(value);
        } else {
            ErrorThrowers.throwClassCastException();
        }
        return null;
    }
}
