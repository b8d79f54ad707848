package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.constraintlayout.core.SolverVariable;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparator whose ordering is chosen by kind. Every case casts both arguments to the type it
 * expects, so mixing element types throws ClassCastException.
 */
public final class SortComparator implements Comparator {

  public static final SortComparator NATURAL_ORDER = new SortComparator(0);

  public static final SortComparator SCOPE_ORDER = new SortComparator(22);

  public static final SortComparator LONG_ORDER = new SortComparator(24);

  public final int kind;

  public SortComparator(int i) {
    this.kind = i;
  }

  @Override
  public boolean equals(Object other) {
    // Kind 13 compares by reference; other kinds defer to the inherited equality.
    if (this.kind != 13) {
      return super.equals(other);
    }
    return other == this;
  }

  @Override
  public final int compare(Object i, Object j) {
    int kind = this.kind;
    switch (kind) {
      case 0:
        // Natural ordering. Both arguments must be mutually Comparable, and null is not accepted.
        return ((Comparable) i).compareTo((Comparable) j);
      case 1:
        byte[] firstBytes = (byte[]) i;
        byte[] secondBytes = (byte[]) j;
        return firstBytes.length - secondBytes.length;
      /* Left out: a library's path ordering (its Path3 class is not in the build); nothing builds SortComparator(2).
      case 2:
        return ((Path3) i).compareTo((Path3) j);
      */
      case 3:
        View a = (View) i;
        View b = (View) j;
        // Left out: library map lookup whose result is unused: WeakHashMap weakHashMap = ViewCompat.viewMap;
        float z = a.getZ();
        float z2 = b.getZ();
        // Higher elevation sorts first.
        if (z > z2) {
          return -1;
        }
        return z < z2 ? 1 : 0;
      /* Left out: a library's index order (its IndexBase class is in no file); nothing builds SortComparator(4).
      case 4:
        return ((IndexedItem) i).index - ((IndexedItem) j).index;
      */
      // case 5 (RecyclerView GapWorker prefetch-task order, a package-private library class; nothing builds SortComparator(5)) stays out of the build:
//      case 5:
//        PrefetchTask firstTask = (PrefetchTask) i;
//        PrefetchTask secondTask = (PrefetchTask) j;
//        RecyclerView recyclerView = firstTask.recyclerView;
//        // Tasks without a RecyclerView sort after those that have one.
//        if ((recyclerView == null) != (secondTask.recyclerView == null)) {
//          return recyclerView == null ? 1 : -1;
//        }
//        boolean firstImmediate = firstTask.immediate;
//        // Immediate tasks come first. Then higher velocity comes first, then smaller distance.
//        if (firstImmediate != secondTask.immediate) {
//          return firstImmediate ? -1 : 1;
//        }
//        int i2 = secondTask.velocity - firstTask.velocity;
//        if (i2 != 0) {
//          return i2;
//        }
//        int i3 = firstTask.distance - secondTask.distance;
//        if (i3 != 0) {
//          return i3;
//        }
//        return 0;
      case 6:
        return ((Comparable) i).compareTo((Comparable) j);
      case 7:
        SolverVariable firstVariable = (SolverVariable) i;
        SolverVariable secondVariable = (SolverVariable) j;
        return firstVariable.id - secondVariable.id;
      case 8:
        return ComparisonsKt.compareValues((Integer) ((Map.Entry) i).getKey(), (Integer) ((Map.Entry) j).getKey());
      case 9:
        return ComparisonsKt.compareValues((Integer) ((Map.Entry) i).getKey(), (Integer) ((Map.Entry) j).getKey());
      /* Left out: library rank orders (RankedEntry/RankedValue are not in the build); nothing builds SortComparator(10/11).
      case 10:
        return ComparisonsKt.compareValues(((RankedEntry) i).rank, ((RankedEntry) j).rank);
      case 11:
        return ComparisonsKt.compareValues(((RankedValue) i).rank, ((RankedValue) j).rank);
      */
      case 12:
        return ((View) i).getTop() - ((View) j).getTop();
      /* Left out: library sequence and z5 orders (SequencedItem, dramerex.z5 are not in the build); nothing builds SortComparator(13/14).
      case 13:
        // Identical references return 0 before the type checks, so the same object always ties
        // with itself.
        if (i == j) {
          return 0;
        }
        ErrorReporter.checkArgument(i instanceof SequencedItem);
        ErrorReporter.checkArgument(j instanceof SequencedItem);
        return ((SequencedItem) i).sequence - ((SequencedItem) j).sequence;
      case 14:
        return ((Comparable) Long.valueOf(((dramerex.z5) i).p())).compareTo(Long.valueOf(((dramerex.z5) j).p()));
      */
      case 15:
        return ComparisonsKt.compareValues(String.valueOf(((Boolean) i).booleanValue()), String.valueOf(((Boolean) j).booleanValue()));
      case 16:
        return ComparisonsKt.compareValues(i != null ? i.toString() : null, j != null ? j.toString() : null);
      case 17:
        return ComparisonsKt.compareValues(i != null ? i.toString() : null, j != null ? j.toString() : null);
      case 18:
        return ComparisonsKt.compareValues(i != null ? i.toString() : null, j != null ? j.toString() : null);
      case 19:
        return ((Comparable) String.valueOf(((Map.Entry) i).getKey())).compareTo(String.valueOf(((Map.Entry) j).getKey()));
      case 20:
        return ComparisonsKt.compareValues((String) ((Map.Entry) i).getKey(), (String) ((Map.Entry) j).getKey());
      case 21:
        return ComparisonsKt.compareValues((String) ((Map.Entry) i).getKey(), (String) ((Map.Entry) j).getKey());
      case 22:
        return ((Scope) i).getScopeUri().compareTo(((Scope) j).getScopeUri());
      case 23:
        Scope scope = (Scope) i;
        Scope scope2 = (Scope) j;
        return scope.getScopeUri().compareTo(scope2.getScopeUri());
      case 24:
        Long l = (Long) j;
        // Long.compare avoids the sign overflow that subtracting two longs could cause.
        return Long.compare((Long) i, l);
      default:
        /* Left out: a library's major/minor order (OrderedItem is not in the build); no app path builds another kind.
        OrderedItem firstItem = (OrderedItem) i;
        OrderedItem secondItem = (OrderedItem) j;
        JsonUtils.checkNotNull(firstItem);
        JsonUtils.checkNotNull(secondItem);
        // Ordering by majorOrder, then by minorOrder. Only -1, 0 or 1 is returned, never a
        // difference.
        int i5 = firstItem.majorOrder;
        int i6 = secondItem.majorOrder;
        if (i5 != i6) {
          return i5 >= i6 ? 1 : -1;
        }
        int i7 = firstItem.minorOrder;
        int i8 = secondItem.minorOrder;
        if (i7 == i8) {
          return 0;
        }
        return i7 >= i8 ? 1 : -1;
        */
        throw new IllegalArgumentException("kind " + kind);
    }
  }

}
