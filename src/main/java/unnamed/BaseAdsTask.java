/*
 * Base type whose only constructor passes null and false to the superclass dramerex.b41.
 */
package unnamed;

public abstract class BaseAdsTask extends dramerex.b41 {
    public BaseAdsTask() {
        super(null, false);
    }
}
