/*
 * Plain mutable holder for a ViewHolderBase source with count and page fields.
 */
package unnamed;

public final class ResultHolder {
  public ViewHolderBase source;
  public int totalCount;
  public int loadedCount;

  public int pageIndex;
  public int pageSize;
}
