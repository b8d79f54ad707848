/*
 * Supplies a vm2 adapter built with the stored policy only when the requested raw type is exactly
 * Object, and returns null for every other type.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

public final class ObjectTypeAdapterFactory implements vs3 {
  public final int policy;

  public ObjectTypeAdapterFactory(int policy) {
    this.policy = policy;
  }

  @Override
  public final us3 a(
      lq1 gson, TypeToken typeToken) {
    if (typeToken.getRawType() == Object.class) {
      return new vm2(gson, policy);
    }
    return null;
  }
}
