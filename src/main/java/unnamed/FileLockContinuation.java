/*
 * Holds the suspended state of a call to repository.d. invokeSuspend stores the resumed result,
 * sets the top bit of label, and calls repository.d again with this object.
 */
package unnamed;

import java.io.FileInputStream;
import java.nio.channels.FileLock;

public final class FileLockContinuation extends m80 {
   public int label;
   public FileLock lock;
   public FileInputStream stream;
   public ui2 owner;
   public boolean locked;
   public final bi2 repository;
   public Object result;

   public FileLockContinuation(bi2 repository, m80 completion) {
      super(completion);
      this.repository = repository;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.repository.d(null, this);
   }
}
