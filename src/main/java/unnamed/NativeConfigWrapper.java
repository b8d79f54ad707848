/*
 * Final subclass of dramerex.xs0 that only passes its dramerex.zs0 argument to the superclass
 * constructor.
 */
package unnamed;

public final class NativeConfigWrapper extends dramerex.xs0 {
    public NativeConfigWrapper(dramerex.zs0 config) {
        super(config);
    }
}
