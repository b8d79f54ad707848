/*
 * Declares one call that returns a result or throws a Dropbox exception.
 */
package unnamed;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxWrappedException;

public interface DbxCallable {
  Object call() throws DbxException, DbxWrappedException;
}
