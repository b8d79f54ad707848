/*
 * An abstract AppUtils subtype whose subclasses must supply a Bridge through getBridge.
 */
package unnamed;

public abstract class BaseScreen extends AppUtils {
    public abstract Bridge getBridge();
}
