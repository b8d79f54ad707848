/*
 * Exposes an item list and creates an object from a Context.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ComponentFactory
{
    List getItems();
    
    Object create(Context context);
}
