/*
 * Builds a 32-character uppercase id. The first 20 characters are hex encodings of the time in
 * seconds, the leftover milliseconds, a process-wide counter and the process id. The last 12 come
 * from sessionSalt, a digest computed once per class load.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class UniqueIdGenerator {
   public static final AtomicLong counter = new AtomicLong(0L);
   public final String id;
   public static final String sessionSalt = Appender.digest(UUID.randomUUID().toString() + System.currentTimeMillis());

   public UniqueIdGenerator() {
      long currentTimeMs = (new Date()).getTime();
      // Splits the time into whole seconds and a millisecond remainder. Example: 5123 ms gives 5 s
      // and 123 ms.
      long secondsSinceEpoch = currentTimeMs / 1000L;
      long remainingMs = currentTimeMs % 1000L;

      ByteBuffer timeBuffer = ByteBuffer.allocate(4);
      // Seconds are narrowed to an int. ByteBuffer is big-endian by default, so the bytes are
      // already in that order before order() is called.
      timeBuffer.putInt((int) secondsSinceEpoch);
      timeBuffer.order(ByteOrder.BIG_ENDIAN);
      ((Buffer) timeBuffer).position(0);
      byte[] timeBytes = timeBuffer.array();
      byte time0 = timeBytes[0];
      byte time1 = timeBytes[1];
      byte time2 = timeBytes[2];
      byte time3 = timeBytes[3];

      byte[] msBytes = shortToBytes(remainingMs);
      byte ms0 = msBytes[0];
      byte ms1 = msBytes[1];

      // Every construction increments the counter. Only its low 16 bits are kept, so values repeat
      // after 65536 ids.
      byte[] counterBytes = shortToBytes(counter.incrementAndGet());
      byte counter0 = counterBytes[0];
      byte counter1 = counterBytes[1];

      byte[] pidBytes = shortToBytes(Integer.valueOf(android.os.Process.myPid()).shortValue());
      byte pid0 = pidBytes[0];
      byte pid1 = pidBytes[1];

      String hex = Appender.encodeHex(new byte[]{time0, time1, time2, time3, ms0, ms1, counter0, counter1, pid0, pid1});
      // The format string has no separators, so the pieces join directly, followed by the first 12
      // characters of the salt.
      Object[] parts = new Object[]{hex.substring(0, 12), hex.substring(12, 16), hex.subSequence(16, 20), sessionSalt.substring(0, 12)};
      this.id = String.format(Locale.US, "%s%s%s%s", parts).toUpperCase(Locale.US);
   }

   /**
    * Keeps only the low 16 bits, big-endian. Example: 0x12345 becomes the bytes 0x23 and 0x45.
    */
   public static byte[] shortToBytes(long value) {
      ByteBuffer buffer = ByteBuffer.allocate(2);
      buffer.putShort((short)(int)value);
      buffer.order(ByteOrder.BIG_ENDIAN);
      ((Buffer) buffer).position(0);
      return buffer.array();
   }

   @Override
   public final String toString() {
      return this.id;
   }
}
