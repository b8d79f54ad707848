/*
 * Interface for a binder interface; it adds no methods to IInterface.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {}
