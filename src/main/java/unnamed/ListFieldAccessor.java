package unnamed;

public final class ListFieldAccessor implements ListFieldAccess {
  public static ListSink mutableListAt(Object target, long offset) {
    dramerex.hh3 accessor = dramerex.ih3.c;
    ListSink list = (ListSink) accessor.f(target, offset);
    // An immutable list is replaced in place by a larger mutable copy
    if (!((dramerex.j) list).a) {
      int sz = list.size();
      // For example, an empty list gets capacity 10 and a list of 6 gets 12.
      int s = sz == 0 ? 10 : sz * 2;
      list = list.withCapacity(s);
      // Storing the copy back at the offset means later calls see a mutable list and skip the
      // copy.
      accessor.a(offset, target, list);
    }

    return list;
  }
}
