/*
 * Array-backed object list: elements holds the items in its first count slots and count is the
 * size. The two add methods, remove and set each call ensureMutable first and bump modCount after
 * changing the list. Both add methods grow a full array through ComputeUtils.scaledMaxOffset.
 * Index errors are reported with a message built from the index and the current size.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ObjectArrayList extends AbstractGrowableList implements RandomAccess {
   public static final Object[] EMPTY_ARRAY = new Object[0];
   /**
    * Shares EMPTY_ARRAY with count 0 and is built with mutable false.
    */
   public static final ObjectArrayList EMPTY_LIST = new ObjectArrayList(EMPTY_ARRAY, 0, false);
   public Object[] elements;
   public int count;

   @Override
   public final boolean add(Object element) {
      this.ensureMutable();
      int size = this.count;
      Object[] array;
      // Grows only when count equals capacity; the new length comes from scaledMaxOffset on the
      // old length with 3, 2, 1 and 10, and Arrays.copyOf keeps existing items in place.
      if (size == this.elements.length) {
         array = this.elements;
         int newCapacity = ComputeUtils.scaledMaxOffset(array.length, 3, 2, 1, 10);
         array = Arrays.copyOf(this.elements, newCapacity);
         this.elements = array;
      }

      array = this.elements;
      // The old count is taken before the increment, so the element lands in the first free slot;
      // with count 2 it goes into index 2 and count becomes 3.
      size = this.count++;
      array[size] = element;
      ++this.modCount;
      return true;
   }

   public ObjectArrayList(Object[] elements, int count, boolean mutable) {
      this.mutable = mutable;
      this.elements = elements;
      this.count = count;
   }

   @Override
   public final void add(int index, Object element) {
      this.ensureMutable();
      // Index may equal count, which appends; a negative or larger index falls through to the
      // index error below.
      if (index >= 0) {
         int size = this.count;
         if (index <= size) {
            // With spare room the tail from index shifts one slot right inside the same array; for
            // count 3 and index 1, items at 1 and 2 move to 2 and 3.
            if (size < this.elements.length) {
               Object[] array = this.elements;
               System.arraycopy(array, index, array, index + 1, this.count - index);
            } else {
               // When full, a larger array is made and the two parts are copied around a gap at
               // index, so no separate grow-then-shift pass is needed.
               Object[] grown = new Object[ComputeUtils.scaledMaxOffset(this.elements.length, 3, 2, 1, 10)];
               System.arraycopy(this.elements, 0, grown, 0, index);
               System.arraycopy(this.elements, index, grown, index + 1, this.count - index);
               this.elements = grown;
            }

            this.elements[index] = element;
            ++this.count;
            ++this.modCount;
            return;
         }
      }

      StringBuilder message = StringUtils.buildIndexMessage(index, "Index:", ", Size:");
      ThrowHelper.throwIndexError(this.count, message);
   }

   public final void checkIndex(int index) {
      // Valid indexes run from 0 to count - 1; an index equal to count fails here, unlike in
      // add(int, Object).
      if (index < 0 || index >= this.count) {
         StringBuilder message = StringUtils.buildIndexMessage(index, "Index:", ", Size:");
         ThrowHelper.throwIndexError(this.count, message);
      }

   }

   @Override
   public final Object get(int index) {
      this.checkIndex(index);
      return this.elements[index];
   }

   @Override
   public final ProtoList copyWithCapacity(int capacity) {
      // The requested capacity must hold every current item, and a smaller one goes to
      // throwUnsupported. Capacity 0 is only reachable with count 0 and reuses EMPTY_ARRAY. The
      // copy is always mutable, whatever this list's flag is.
      if (capacity >= this.count) {
         Object[] copy;
         if (capacity == 0) {
            copy = EMPTY_ARRAY;
         } else {
            copy = Arrays.copyOf(this.elements, capacity);
         }

         return new ObjectArrayList(copy, this.count, true);
      } else {
         ExceptionHelper.throwUnsupported();
         return null;
      }
   }

   @Override
   public final Object remove(int index) {
      this.ensureMutable();
      this.checkIndex(index);
      Object[] array = this.elements;
      Object removed = array[index];
      // Removing the last item needs no shift; otherwise the items after index move one slot left.
      if (index < this.count - 1) {
         System.arraycopy(array, index + 1, array, index, this.count - index - 1);
      }

      --this.count;
      ++this.modCount;
      return removed;
   }

   @Override
   public final Object set(int index, Object element) {
      this.ensureMutable();
      this.checkIndex(index);
      Object[] array = this.elements;
      Object previous = array[index];
      array[index] = element;
      // set leaves count unchanged but still bumps modCount.
      ++this.modCount;
      return previous;
   }

   @Override
   public final int size() {
      return this.count;
   }
}
