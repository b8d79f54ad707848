/*
 * Holds one shared concurrent map, reached through INSTANCE, and a shared constant built from an
 * empty name.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ResourceCache {
  public final ConcurrentHashMap entries = new ConcurrentHashMap<>();

  public static final ResourceCache INSTANCE = new ResourceCache();

  public static final NamedEnumValue EMPTY = new NamedEnumValue("");
}
