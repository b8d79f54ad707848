/*
 * Small value type pairing a name with a group number, used as named constants, a text matcher and
 * a joiner. The fifteen constants take their group from the two-argument constructor: group 0
 * holds the SHA names, 3 holds IEEE_P1363 and DER, and 1, 2 and 4 reuse TINK, CRUNCHY and
 * NO_PREFIX. Equal names in different groups are distinct objects. The one-argument constructor
 * gives group 6, where the name is the separator for appendJoined or the text handleMatch
 * compares.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

public final class NamedEnumValue implements TextMatchCallback {
   public String name;
   public final int group;

   public static final NamedEnumValue SHA1;
   public static final NamedEnumValue SHA224;
   public static final NamedEnumValue SHA256;
   public static final NamedEnumValue SHA384;
   public static final NamedEnumValue SHA512;
   public static final NamedEnumValue TINK;
   public static final NamedEnumValue CRUNCHY;
   public static final NamedEnumValue NO_PREFIX;
   public static final NamedEnumValue TINK_1;
   public static final NamedEnumValue CRUNCHY_1;
   public static final NamedEnumValue NO_PREFIX_1;
   public static final NamedEnumValue IEEE_P1363;
   public static final NamedEnumValue DER;
   public static final NamedEnumValue TINK_2;
   public static final NamedEnumValue NO_PREFIX_2;

   static {
      SHA1 = new NamedEnumValue("SHA1", 0);
      SHA224 = new NamedEnumValue("SHA224", 0);
      SHA256 = new NamedEnumValue("SHA256", 0);
      SHA384 = new NamedEnumValue("SHA384", 0);
      SHA512 = new NamedEnumValue("SHA512", 0);
      TINK = new NamedEnumValue("TINK", 1);
      CRUNCHY = new NamedEnumValue("CRUNCHY", 1);
      NO_PREFIX = new NamedEnumValue("NO_PREFIX", 1);
      TINK_1 = new NamedEnumValue("TINK", 2);
      CRUNCHY_1 = new NamedEnumValue("CRUNCHY", 2);
      NO_PREFIX_1 = new NamedEnumValue("NO_PREFIX", 2);
      IEEE_P1363 = new NamedEnumValue("IEEE_P1363", 3);
      DER = new NamedEnumValue("DER", 3);
      TINK_2 = new NamedEnumValue("TINK", 4);
      NO_PREFIX_2 = new NamedEnumValue("NO_PREFIX", 4);
   }

   public NamedEnumValue() {
      this.group = 7;
   }

   /**
    * Stores a null or empty name as null.
    */
   public NamedEnumValue(String name) {
      this.group = 6;
      if (name != null && name.length() > 0) {
         name = name;
      } else {
         name = null;
      }

      this.name = name;
   }

   public NamedEnumValue(String name, int group) {
      this.group = group;
      this.name = name;
   }

   @Override
   public Object getResult() {
      return this;
   }

   // Appends the items to builder, separated by name
   public void appendJoined(StringBuilder builder, Iterator iterator) {
      // A null item throws NullPointerException, while an IOException from the Appendable is only
      // logged.
      try {
         if (iterator.hasNext()) {
            Object next = iterator.next();
            Objects.requireNonNull(next);
            ((Appendable)builder).append(next instanceof CharSequence ? (CharSequence)next : next.toString());
            while (iterator.hasNext()) {
               ((Appendable)builder).append(this.name);
               next = iterator.next();
               Objects.requireNonNull(next);
               ((Appendable)builder).append(next instanceof CharSequence ? (CharSequence)next : next.toString());
            }
         }
      } catch (IOException e) {
         LogUtils.logError(e);
      }
   }

   @Override
   public boolean handleMatch(CharSequence text, int start, int end, GlyphEntry entry) {
      if (TextUtils.equals(text.subSequence(start, end), this.name)) {
         entry.flags = entry.flags & 3 | 4;
         return false;
      } else {
         return true;
      }
   }

   @Override
   public String toString() {
      // Groups 0 to 4 print only the name, so TINK, TINK_1 and TINK_2 all print TINK; groups 6 and
      // 7 fall back to Object.toString.
      switch (this.group) {
         case 0:
            return this.name;
         case 1:
            return this.name;
         case 2:
            return this.name;
         case 3:
            return this.name;
         case 4:
            return this.name;
         default:
            return super.toString();
      }
   }
}
