/*
 * Exposes one static descriptor, built at class load from tn3.STRING, tn3.MESSAGE and uq0.p().
 */
package unnamed;

import dramerex.ek1;
import dramerex.tn3;
import dramerex.uq0;

public abstract class SchemaHolder {
  public static final ek1 typeDescriptor =
      new ek1(tn3.STRING, tn3.MESSAGE, uq0.p());
}
