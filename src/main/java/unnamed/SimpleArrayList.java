/*
 * List backed by an Object array whose first size slots hold the elements. Each mutator calls
 * checkMutable first and bumps modCount. When the array is full it grows to size*3/2+1, for
 * example from 4 to 7 or from 0 to 1. EMPTY_LIST is a shared instance marked not mutable.
 */
package unnamed;

import java.util.Arrays;

public final class SimpleArrayList extends AbstractArrayList {
   public static final SimpleArrayList EMPTY_LIST;
   public Object[] array;
   public int size;

   static {
      SimpleArrayList emptyList = new SimpleArrayList(new Object[0], 0);
      EMPTY_LIST = emptyList;
      emptyList.isMutable = false;
   }

   public SimpleArrayList(Object[] array, int size) {
      this.array = array;
      this.size = size;
   }

   @Override
   public final void add(int index, Object element) {
      this.checkMutable();
      // Valid insert positions are 0 through size inclusive; anything else falls to the error
      // report below.
      if (index >= 0) {
         int size = this.size;
         if (index <= size) {
            Object[] array = this.array;
            if (size < array.length) {
               System.arraycopy(array, index, array, index + 1, size - index);
            } else {
               // When the array is full, the head and tail are copied into the larger array with a
               // gap left at index. For example, inserting at 1 with size 4 copies slot 0, then
               // slots 1–3 into slots 2–4.
               Object[] grown = new Object[size * 3 / 2 + 1];
               System.arraycopy(array, 0, grown, 0, index);
               System.arraycopy(this.array, index, grown, index + 1, this.size - index);
               this.array = grown;
            }

            this.array[index] = element;
            this.size++;
            this.modCount++;
            return;
         }
      }

      StringBuilder builder = CommonHelpers.indexMessage(index, "Index:", ", Size:");
      IndexErrors.raise(this.size, builder);
   }

   @Override
   public final boolean add(Object element) {
      this.checkMutable();
      int size = this.size;
      Object[] array;
      if (size == this.array.length) {
         array = Arrays.copyOf(this.array, size * 3 / 2 + 1);
         this.array = array;
      } else {
         array = this.array;
      }

      array[this.size++] = element;
      this.modCount++;
      return true;
   }

   @Override
   public final AbstractArrayList copyWithCapacity(int capacity) {
      // capacity must be at least size; the copy is a fresh array holding the same element
      // references.
      if (capacity >= this.size) {
         return new SimpleArrayList(Arrays.copyOf(this.array, capacity), this.size);
      } else {
         Checks.fail();
         return null;
      }
   }

   public final void checkIndex(int index) {
      if (index >= 0 && index < this.size) {
         return;
      }

      StringBuilder builder = CommonHelpers.indexMessage(index, "Index:", ", Size:");
      IndexErrors.raise(this.size, builder);
   }

   @Override
   public final Object get(int index) {
      this.checkIndex(index);
      return this.array[index];
   }

   @Override
   public final Object remove(int index) {
      this.checkMutable();
      this.checkIndex(index);
      Object[] array = this.array;
      Object removed = array[index];
      int size = this.size;
      // Only the elements after index shift left, so removing the last one moves nothing.
      if (index < size - 1) {
         System.arraycopy(array, index + 1, array, index, size - index - 1);
      }

      this.size--;
      this.modCount++;
      return removed;
   }

   @Override
   public final Object set(int index, Object element) {
      this.checkMutable();
      this.checkIndex(index);
      Object[] array = this.array;
      Object previous = array[index];
      array[index] = element;
      // Replacing an element also bumps modCount here.
      this.modCount++;
      return previous;
   }

   @Override
   public final int size() {
      return this.size;
   }
}
