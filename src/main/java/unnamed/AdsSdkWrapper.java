/*
 * Thin subclass that passes the given SDK object straight to its parent constructor.
 */
package unnamed;

public final class AdsSdkWrapper extends dramerex.xs0 {
   public AdsSdkWrapper(dramerex.zs0 sdk) {
      super(sdk);
   }
}
