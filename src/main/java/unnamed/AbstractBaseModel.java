/*
 * Abstract base whose only constructor passes 0 to ma0.
 */
package unnamed;

public abstract class AbstractBaseModel extends ma0 {
    protected AbstractBaseModel() {
        super(0);
    }
}
