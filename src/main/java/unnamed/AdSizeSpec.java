/*
 * A final subclass of dramerex.d whose constructor only forwards its int to the superclass.
 */
package unnamed;

public final class AdSizeSpec extends dramerex.d {

    public AdSizeSpec(int n) {
        super(n);
    }
}
