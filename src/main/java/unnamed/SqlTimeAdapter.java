/*
 * Reads and writes java.sql.Time values as 12-hour text through one shared SimpleDateFormat.
 * FACTORY hands out a new adapter only when the raw type is exactly Time.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adapter to convert SQL Time class to string and vice-versa.
 */
public final class SqlTimeAdapter extends us3 {
    public static final vs3 FACTORY = new vs3() {
        @Override
        public final us3 a(lq1 gson, TypeToken typeToken) {
            return typeToken.getRawType() == java.sql.Time.class ? new SqlTimeAdapter(0) : null;
        }
    };
    /**
     * Pattern hh:mm:ss a, so 14:05:09 is written as 02:05:09 followed by the locale's PM marker.
     * SimpleDateFormat keeps mutable state, so every use locks on the adapter.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    public SqlTimeAdapter(int ignored) {
        this();
    }

    private SqlTimeAdapter() {}

    @Override
    public final Object b(r12 reader) {
        // When the peeked token code is 9, that token is consumed and null is returned instead of
        // parsing.
        if (reader.U() == 9) {
            reader.L();
            return null;
        }
        String str = reader.S();
        Time time;
        synchronized (this) {
            // parsing may change the format's time zone, so it is restored afterwards
            TimeZone timeZone = format.getTimeZone();
            try {
                Date date = format.parse(str);
                time = new Time(date.getTime());
            } catch (ParseException e) {
                // A parse failure becomes a JsonSyntaxException carrying the text and the reader's
                // path.
                throw new JsonSyntaxException("Failed parsing '" + str + "' as SQL Time; at path " + reader.n(true), e);
            } finally {
                format.setTimeZone(timeZone);
            }
        }
        return time;
    }

    @Override
    public final void c(z12 jsonWriter, Object value) throws IOException {
        Time time = (Time) value;
        // A null value is written with jsonWriter.q() instead of being formatted.
        if (time == null) {
            jsonWriter.q();
            return;
        }
        String format;
        synchronized (this) {
            format = this.format.format(time);
        }
        jsonWriter.L(format);
    }
}
