/*
 * Process-wide registry mapping names to KeyParams, with every method synchronized on the shared
 * instance. Registering a name again with an equal object does nothing, while a different object
 * throws GeneralSecurityException and keeps the first one.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ParametersRegistry {
  public static final ParametersRegistry INSTANCE = new ParametersRegistry();
  public final HashMap parameters = new HashMap<>();

  public final synchronized void register(String name, KeyParams params) throws GeneralSecurityException {
    if (!this.parameters.containsKey(name)) {
      this.parameters.put(name, params);
    } else if (!((KeyParams) this.parameters.get(name)).equals(params)) {
      throw new GeneralSecurityException("Parameters object with name " + name + " already exists (" + this.parameters.get(name) + "), cannot insert " + String.valueOf(params));
    }
  }

  public final synchronized void registerAll(Map map) throws GeneralSecurityException {
    // Entries are registered one by one, so a conflict part-way leaves the entries before it
    // already inserted.
    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
      String name = (String) entry.getKey();
      KeyParams params = (KeyParams) entry.getValue();
      register(name, params);
    }
  }
}
