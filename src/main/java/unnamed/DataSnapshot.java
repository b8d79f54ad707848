/*
 * Read-only accessors for lists, header, footer, orientation and load, ready and closed flags.
 */
package unnamed;

import java.util.List;

public interface DataSnapshot extends AdsProvider {
  List getItems();

  boolean isLoaded();

  HeaderType getHeader();

  List getChildren();

  FooterType getFooter();

  ScreenOrientation getStatus();

  boolean isReady();

  boolean isClosed();
}
