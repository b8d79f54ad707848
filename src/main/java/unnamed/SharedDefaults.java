/*
 * Holds one shared DefaultProvider, created in mode 1 when the class loads.
 */
package unnamed;

public abstract class SharedDefaults {
   public static final DefaultProvider DEFAULT = new DefaultProvider(1);
}
