/*
 * Resolves a resource name to an int id for a Context, with or without a boolean flag.
 */
package unnamed;

import android.content.Context;

public interface ResourceLookup{
	
	public  int getResourceIdNoFlag(Context context, String name);
	public  int getResourceId(Context context, String name, boolean lint);
	
}
