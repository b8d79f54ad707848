/*
 * An abstract base whose constructor passes zeros and nulls to BaseClass.
 */
package unnamed;

public abstract class BaseEntity extends BaseClass implements ValueBase2 {

    public static final int DEFAULT_FLAG = 0;

    protected BaseEntity() {
        super(0, null, null, null, 0);
    }
}
