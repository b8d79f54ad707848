/*
 * Reads and writes single JSON values of one type chosen by a kind code: boolean, timestamp,
 * double, long or string. Any other kind reads a text-and-locale object. Each read takes the
 * current token's value and then advances the parser past it, so the next caller starts at the
 * following token. Timestamps are parsed through TimestampFormat and written with the pattern
 * yyyy-MM-dd'T'HH:mm:ss'Z' in the TimestampFormat time zone.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class TypedJsonCodec extends JsonCodec {

  public static final TypedJsonCodec BOOLEAN_CODEC = new TypedJsonCodec(0);

  public static final TypedJsonCodec DATE_CODEC = new TypedJsonCodec(1);

  public static final TypedJsonCodec DOUBLE_CODEC = new TypedJsonCodec(2);

  public static final TypedJsonCodec LONG_CODEC = new TypedJsonCodec(3);

  public static final TypedJsonCodec STRING_CODEC = new TypedJsonCodec(4);

  public final int kind;

  public TypedJsonCodec(int i) {
    super();
    this.kind = i;
  }

  @Override
  public final Object deserialize(JsonInput parser) {
    int i = this.kind;
    // The object form reads its text and locale fields through the string codec.
    TypedJsonCodec stringCodec = STRING_CODEC;
    try {
      switch (i) {
        case 0:
          Boolean value = parser.getBooleanValue();
          parser.nextToken();
          return value;
        case 1:
          String timestamp = JsonCodec.readString(parser);
          parser.nextToken();
          try {
            // A parse failure becomes a JsonParseException that quotes the bad input.
            return TimestampFormat.parse(timestamp);
          } catch (ParseException e) {
            throw new JsonParseException(
                parser, StringUtils.concat("Malformed timestamp: '", timestamp, "'"), e);
          }
        case 2:
          Double doubleValue = parser.getDoubleValue();
          parser.nextToken();
          return doubleValue;
        case 3:
          Long longValue = parser.getLongValue();
          parser.nextToken();
          return longValue;
        case 4:
          String stringValue = JsonCodec.readString(parser);
          parser.nextToken();
          return stringValue;
        default:
          // Object of the form {"text": ..., "locale": ...}
          JsonCodec.expectStartObject(parser);
          LocalizedMessage message = null;
          String text = null;
          String locale = null;
          // Loops while the current token is a field name. Unknown fields are skipped, so extra
          // keys do not break the read.
          while (((BufferedJsonInput) parser).currentToken == TokenType.FIELD_NAME) {
            String fieldName = parser.getFieldName();
            parser.nextToken();
            if ("text".equals(fieldName)) {
              text = (String) stringCodec.deserialize(parser);
            } else if ("locale".equals(fieldName)) {
              locale = (String) stringCodec.deserialize(parser);
            } else {
              JsonCodec.skipValue(parser);
            }
          }
          // A missing text or locale is reported through JsonErrors. If reportError returns, null
          // is returned, and the closing brace is checked only when both fields are present.
          if (text != null) {
            if (locale != null) {
              message = new LocalizedMessage(text, locale);
              JsonCodec.expectEndObject(parser);
            } else {
              JsonErrors.reportError(parser, "Required field \"locale\" missing.");
            }
          } else {
            JsonErrors.reportError(parser, "Required field \"text\" missing.");
          }
          return message;
      }
    } catch (Throwable th) {
      // Any throwable, including the checked JsonParseException above, leaves without being
      // wrapped.
      throw rethrowUnchecked(th);
    }
  }

  @Override
  public final void serialize(Object object, JsonGeneratorBase jsonGeneratorBase) {
    switch (kind) {
      case 0:
        jsonGeneratorBase.writeBoolean(((Boolean) object).booleanValue());
        return;
      case 1:
        Date date = (Date) object;
        TimestampSettings settings = TimestampFormat.settings;
        // A fresh SimpleDateFormat is made on each call, so its mutable state is never shared
        // between calls.
        SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        simpleDateFormat.setCalendar(new GregorianCalendar(TimestampFormat.timeZone));
        jsonGeneratorBase.writeString(simpleDateFormat.format(date));
        return;
      case 2:
        jsonGeneratorBase.writeDouble(((Double) object).doubleValue());
        return;
      case 3:
        jsonGeneratorBase.writeLong(((Long) object).longValue());
        return;
      case 4:
        jsonGeneratorBase.writeString((String) object);
        return;
      default:
        LocalizedMessage message = (LocalizedMessage) object;
        // The text-and-locale kind can only be read; writing it always throws.
        throw new UnsupportedOperationException("Error wrapper serialization not supported.");
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast is erased at run time, so the original throwable is thrown as is, and the declared
    // return is never reached.
    throw (T) thrown;
  }
}
