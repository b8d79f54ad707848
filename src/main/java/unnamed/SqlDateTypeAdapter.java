/*
 * Converts java.sql.Date to and from JSON text in the "MMM d, yyyy" pattern; the factory hands out
 * an adapter only for that exact class. One SimpleDateFormat per adapter is shared by reads and
 * writes, so both lock on the adapter.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class SqlDateTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final TypeAdapter create(Gson gson, TypeToken typeToken) {
            // The raw type must equal java.sql.Date exactly. Subclasses and java.util.Date get
            // null, which leaves them to other adapters.
            if (typeToken.getRawType() == Date.class) {
                return new SqlDateTypeAdapter(0);
            }
            return null;
        }
    };
    /**
     * SimpleDateFormat holds mutable state while formatting and parsing, so every use below runs
     * inside synchronized(this).
     */
    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        String format;
        Date date = (Date) obj;
        // A null date is written as a JSON null rather than formatted.
        if (date == null) {
            jsonWriter.q();
            return;
        }
        synchronized (this) {
            format = this.format.format((java.util.Date) date);
        }
        jsonWriter.L(format);
    }

    public SqlDateTypeAdapter(int i) {
        this();
    }

    private SqlDateTypeAdapter() {
    }

    @Override
    public final Object read(JsonReader jsonReader) {
        if (jsonReader.U() == 9) {
            jsonReader.L();
            return null;
        }
        String text = jsonReader.S();
        synchronized (this) {
            // The time zone is saved before parsing and restored in finally, so a parse that
            // changes the formatter's zone does not affect later calls.
            TimeZone timeZone = this.format.getTimeZone();
            try {
                try {
                    return new Date(this.format.parse(text).getTime());
                } catch (ParseException e) {
                    // A parse failure becomes a JsonSyntaxException that names the bad text and
                    // the reader's path, with the ParseException as cause.
                    throw new JsonSyntaxException("Failed parsing '" + text + "' as SQL Date; at path " + jsonReader.n(true), e);
                }
            } finally {
                this.format.setTimeZone(timeZone);
            }
        }
    }
}
