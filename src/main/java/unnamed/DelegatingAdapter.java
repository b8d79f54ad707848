/*
 * SdkAdapter that only holds the dramerex.r32 it is given, in a public final field.
 */
package unnamed;

public final class DelegatingAdapter implements SdkAdapter {
    public final dramerex.r32 delegate;

    public DelegatingAdapter(dramerex.r32 delegate) {
        this.delegate = delegate;
    }
}
