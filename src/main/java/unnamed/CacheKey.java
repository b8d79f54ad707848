/*
 * Bundles a key string, a value string and a tag set into a value object. Equality and hashing
 * cover all three fields, and Objects lets any of them be null.
 */
package unnamed;

import java.util.Objects;
import java.util.Set;

public final class CacheKey {
   public final String key;
   public final String value;
   public final Set tags;

   public CacheKey(String key, String value, Set tags) {
      this.key = key;
      this.value = value;
      this.tags = tags;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof CacheKey)) {
         return false;
      }
      CacheKey other = (CacheKey) o;
      // Tags compare by Set equality, so element order plays no part.
      return Objects.equals(key, other.key) && Objects.equals(value, other.value) && Objects.equals(tags, other.tags);
   }

   @Override
   public final int hashCode() {
      return Objects.hash(key, value, tags);
   }
}
