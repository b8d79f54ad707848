/*
 * Supplies a TimestampTypeAdapter only when the requested raw type is exactly java.sql.Timestamp,
 * wrapping what gson.d returns for Date.class. Any other type, subclasses included, gets null.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.util.Date;

public class TimestampTypeAdapterFactory implements vs3 {
    @Override
    public final us3 a(lq1 gson, TypeToken typeToken) {
        if (typeToken.getRawType() == Timestamp.class) {
            return new TimestampTypeAdapter(gson.d(Date.class));
        }
        return null;
    }
}
