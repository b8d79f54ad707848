/*
 * Holds state shared by several kinds of helper, whose subclasses supply reading, writing and
 * comparing of tags; different methods read the same four fields in different ways. The iterator
 * methods treat container as an IdMap, position as the cursor and lastIndex as the last returned
 * slot. shortAt treats container as a ByteBuffer, lastIndex as a base offset and expectedModCount
 * as a limit. setTagValue treats position as a tag key, lastIndex as an SDK level and container as
 * a Class.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class TagIterator {
    public int position;
    public int lastIndex;
    public int expectedModCount;
    public Object container;
    public abstract Object readTag(View view);
    public abstract void writeTag(View view, Object value);
    public TagIterator() {
        // The first construction creates the shared CacheHolder instance; the int constructor at
        // the end skips this.
        if (CacheHolder.instance == null) {
            CacheHolder.instance = new CacheHolder(22, (byte) 0);
        }
    }

    public int shortAt(int offset) {
        // Offsets at or past the limit read as 0. Example: base 100, limit 8 and offset 4 read the
        // short at byte 104, while offset 8 returns 0.
        if (offset < this.expectedModCount) {
            return ((ByteBuffer) this.container).getShort(this.lastIndex + offset);
        }
        return 0;
    }

    public void checkForComodification() {
        if (((IdMap) container).modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public void skipRemoved() {
        // Slots holding a negative value are passed over.
        while (position < ((IdMap) container).size && ((IdMap) container).slots[position] < 0) {
            position++;
        }
    }

    public void setTagValue(View view, Object value) {
        Object current;
        // From that SDK level up, the subclass writes the value; below it the value is kept as a
        // view tag under the key position.
        if (Build.VERSION.SDK_INT >= lastIndex) {
            writeTag(view, value);
            return;
        }
        if (Build.VERSION.SDK_INT >= lastIndex) {
            current = readTag(view);
        } else {
            current = view.getTag(position);
            // A stored tag of another type counts as absent.
            if (!((Class) container).isInstance(current)) {
                current = null;
            }
        }
        // Only a changed value is written. Before that the view gets an accessibility delegate:
        // the base of an existing wrapper is reused, any other existing delegate is wrapped, and a
        // new one is made if none is set. After the write expectedModCount is passed to i04.i.
        if (!valuesEqual(current, value)) {
            AccessibilityDelegateBase bridge = null;
            View.AccessibilityDelegate delegate = i04.e(view);
            if (delegate != null) {
                if (delegate instanceof AccessibilityDelegateWrapper) {
                    bridge = ((AccessibilityDelegateWrapper) delegate).base;
                } else {
                    bridge = new AccessibilityDelegateBase(delegate);
                }
            }
            if (bridge == null) {
                bridge = new AccessibilityDelegateBase();
            }
            i04.o(view, bridge);
            view.setTag(position, value);
            i04.i(view, expectedModCount);
        }
    }
    public abstract boolean valuesEqual(Object oldValue, Object newValue);

    public boolean hasNext() {
        return position < ((IdMap) container).size;
    }

    public void remove() {
        IdMap map = (IdMap) container;
        checkForComodification();
        // remove needs a prior next(). Resetting lastIndex to -1 makes a second remove without
        // next() fail, and updating expectedModCount keeps the iterator's own change from tripping
        // checkForComodification.
        if (lastIndex != -1) {
            map.compact();
            map.removeAt(lastIndex);
            lastIndex = -1;
            expectedModCount = map.modCount;
            return;
        }
        LogUtils.failState("Call next() before removing element from the iterator.");
    }

    public TagIterator(int ignored) {}
}
