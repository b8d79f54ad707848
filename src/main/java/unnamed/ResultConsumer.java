/*
 * Callback that receives a payload type together with its list of items.
 */
package unnamed;

import java.util.List;

public interface ResultConsumer {
   void onResult(PayloadType payload, List items);
}
