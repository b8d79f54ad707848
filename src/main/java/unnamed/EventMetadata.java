/*
 * Value holder for a session id, a timestamp and a map of custom keys, compared and hashed by all
 * three fields.
 */
package unnamed;

import java.util.Map;

public final class EventMetadata {
   public final String sessionId;
   public final long timestamp;
   public final Map additionalCustomKeys;

   public EventMetadata(String sessionId, long timestamp, Map additionalCustomKeys) {
      super();
      this.sessionId = sessionId;
      this.timestamp = timestamp;
      this.additionalCustomKeys = additionalCustomKeys;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof EventMetadata) {
            EventMetadata metadata = (EventMetadata)other;
            // The id is compared with equals, the timestamp by value, and the map through
            // Equality.areEqual.
            if (!this.sessionId.equals(metadata.sessionId) || this.timestamp != metadata.timestamp || !Equality.areEqual(this.additionalCustomKeys, metadata.additionalCustomKeys)) {
               return false;
            }

            return true;
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // Calls hashCode on sessionId and additionalCustomKeys, so both must be non-null. The id
      // hash times 31 is folded with the timestamp by CommonHelpers.hashWithLong, and the map hash
      // is added.
      int hash = this.sessionId.hashCode();
      return this.additionalCustomKeys.hashCode() + CommonHelpers.hashWithLong(hash * 31, this.timestamp, 31);
   }

   @Override
   public String toString() {
      return "EventMetadata(sessionId=" + this.sessionId + ", timestamp=" + this.timestamp + ", additionalCustomKeys=" + this.additionalCustomKeys + ')';
   }
}
