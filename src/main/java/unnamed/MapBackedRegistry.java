/*
 * Registry that answers lookups from a HashMap keyed by the request parameters, giving null for an
 * unknown key; evict runs the superclass eviction and then drops the cached entry for the same
 * key.
 */
package unnamed;

import java.util.HashMap;

public final class MapBackedRegistry extends AbstractRegistry {
   public final HashMap cache = new HashMap();

   @Override
   public final RegistryEntry lookup(Object params) {
      return (RegistryEntry)this.cache.get(params);
   }

   @Override
   public final Object evict(Object params) {
      Object evicted = super.evict(params);
      this.cache.remove(params);
      return evicted;
   }
}
