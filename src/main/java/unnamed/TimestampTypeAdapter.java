/*
 * Wraps a Date adapter so that reading yields a java.sql.Timestamp with the same millisecond time,
 * with null staying null, while writing passes the value to the delegate.
 */
package unnamed;

import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Date;

public final class TimestampTypeAdapter extends us3 {
    /**
     * Shared factory instance.
     */
    public static final TimestampTypeAdapterFactory FACTORY = new TimestampTypeAdapterFactory();
    public final us3 delegate;

    public TimestampTypeAdapter(us3 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object b(r12 reader) throws MalformedJsonException, MalformedURLException, UnknownHostException {
        Date date = (Date) this.delegate.b(reader);
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public final void c(z12 writer, Object obj) throws IOException {
        // The value is cast to Timestamp, so any other type throws ClassCastException.
        this.delegate.c(writer, (Timestamp) obj);
    }
}
