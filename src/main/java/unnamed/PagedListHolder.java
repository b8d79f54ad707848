/*
 * Subclass of TagIterator that adds no members of its own.
 */
package unnamed;

public final class PagedListHolder extends TagIterator{
}
