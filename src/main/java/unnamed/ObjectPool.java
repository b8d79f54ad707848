package unnamed;

/**
 * Simple fixed-size pool of reusable objects. Objects are handed out and taken back as they are,
 * without any clearing of their state.
 */
public class ObjectPool {

    public final Object[] elements;
    public int size;

    public ObjectPool(int maxSize) {
        if (maxSize <= 0) {
            Checks.requireFailed("The max pool size must be > 0");
            throw null;
        }
        this.elements = new Object[maxSize];
    }

    public Object acquire() {
        if (size > 0) {
            final Object instance = elements[--size];
            elements[size] = null;
            return instance;
        } else {
            return null;
        }
    }

    public void release(Object instance) {
        if (size < elements.length) {
            elements[size++] = instance;
        }
    }

    /**
     * Adds the object only if the same instance is not already in the pool
     * and there is room left.
     * @param instance object to be released
     * @return true if it was added to the pool, otherwise false
     */
    public boolean addUnique(Object instance) {
        for (int i = 0; i < size; i++) {
            if (elements[i] == instance) {
                Checks.checkFailed("Already in the pool!");
                return false;
            }
        }
        if (size < elements.length) {
            elements[size++] = instance;
            return true;
        }
        return false;
    }

    public ObjectPool() {
        this.elements = new Object[256];
    }
}
