/*
 * Adapts an Android SQLiteProgram to StatementBindings. Each bind call passes its index and value
 * through unchanged, so indexes follow SQLite's 1-based numbering, and close releases the wrapped
 * statement.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

public class SqliteStatementBinder implements StatementBindings {

  public final SQLiteProgram statement;

  public SqliteStatementBinder(SQLiteProgram statement) {
    this.statement = statement;
  }

  @Override
  public final void bindDouble(int index, double value) {
    statement.bindDouble(index, value);
  }

  @Override
  public final void bindLong(int index, long value) {
    statement.bindLong(index, value);
  }

  @Override
  public final void bindString(int index, String value) {
    statement.bindString(index, value);
  }

  @Override
  public final void bindBlob(int index, byte[] value) {
    statement.bindBlob(index, value);
  }

  @Override
  public final void bindNull(int index) {
    statement.bindNull(index);
  }

  /**
   * After this the wrapped statement cannot be bound again.
   */
  @Override
  public final void close() {
    statement.close();
  }
}
