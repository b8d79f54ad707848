/*
 * Supplies SQLite cursors after binding the query's arguments. When the database asks for a
 * cursor, it reads the QueryArguments held as source.callback.target, binds each one into the
 * SQLiteQuery by its stored type, and then returns a plain SQLiteCursor over that query.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Objects;

public final class BindingCursorFactory implements SQLiteDatabase.CursorFactory {
    public final QueryHolder source;

    public BindingCursorFactory(QueryHolder queryHolder) {
        this.source = queryHolder;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        MultiTypeCallback multiTypeCallback = this.source.callback;
        SQLiteCursorDriver cursorDriver = (SQLiteCursorDriver) driver;
        ProgramBinder binder = new SqliteStatementBinder(Objects.requireNonNull(query));
        QueryArguments arguments = (QueryArguments) multiTypeCallback.target;
        // The four value arrays are indexed by bind position, and the length of bindingTypes sets
        // how many positions are visited.
        int length = arguments.bindingTypes.length;
        // Bind each stored argument by its type; index 0 is unused
        for (int i = 1; i < length; i++) {
            int type = arguments.bindingTypes[i];
            // Type codes are 1 long, 2 double, 3 string, 4 blob and 5 null; any other code leaves
            // that position unbound. For example, bindingTypes {0, 3, 1} binds a string at 1 and a
            // long at 2.
            if (type == 1) {
                binder.bindLong(i, arguments.longBindings[i]);
            } else if (type == 2) {
                binder.bindDouble(i, arguments.doubleBindings[i]);
            } else if (type == 3) {
                String value = arguments.stringBindings[i];
                // A missing value under type 3 or 4 throws instead of being bound as SQL NULL.
                Objects.requireNonNull(value);
                binder.bindString(i, value);
            } else if (type == 4) {
                byte[] blob = arguments.blobBindings[i];
                Objects.requireNonNull(blob);
                binder.bindBlob(i, blob);
            } else if (type == 5) {
                binder.bindNull(i);
            }
        }
        return new SQLiteCursor(cursorDriver, editTable, query);
    }
}
