/*
 * Encodes a value by writing its a field under the single logRequest descriptor of the given
 * context.
 */
package unnamed;

import java.io.IOException;

public final class LogRequestEncoder implements sm2 {
   public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
   public static final ay0 LOG_REQUEST_DESCRIPTOR = ay0.a("logRequest");

   @Override
   public final void a(Object value, Object context) throws IOException {
      ((tm2)context).a(LOG_REQUEST_DESCRIPTOR, ((ek)((iq)value)).a);
   }
}
