/*
 * Strategy that turns input text into an iterator of pieces for a given splitter.
 */
package unnamed;

import java.util.Iterator;

public interface CharSplitter2 {
  Iterator splitIterator(TextSplitter splitter, CharSequence input);
}
