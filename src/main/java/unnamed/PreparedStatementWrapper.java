/*
 * Statement wrapper that never yields a row. step runs the prepared statement and reports no row,
 * the column count is 0, and every column reader raises error 21 "no row". Binds go straight to
 * the prepared handle. Every method except reset and close first checks that the wrapper is open,
 * and close releases the handle.
 */
package unnamed;

import java.io.IOException;

public final class PreparedStatementWrapper extends AbstractStatement {
    public final StatementHandle statement;

    public PreparedStatementWrapper(DatabaseConnection connection, String sql) {
        super(connection, sql);
        // The handle is prepared here, in the constructor, and held until close.
        this.statement = connection.prepare(sql);
    }

    @Override
    public final boolean step() {
        checkNotClosed();
        statement.delegate.execute();
        // false means no result row is available, so the column readers cannot succeed.
        return false;
    }

    @Override
    public final long getLong(final int column) {
        checkNotClosed();
        CategoryUtils.throwError(21, "no row");
        // Never reached when throwError throws; it meets Java's rule that a non-void method must
        // return or throw.
        throw null;
    }

    @Override
    public final String getStringValue(final int column) {
        checkNotClosed();
        CategoryUtils.throwError(21, "no row");
        throw null;
    }

    @Override
    public final byte[] getBlob(final int column) {
        checkNotClosed();
        CategoryUtils.throwError(21, "no row");
        throw null;
    }

    @Override
    public final boolean isNull(final int column) {
        checkNotClosed();
        CategoryUtils.throwError(21, "no row");
        throw null;
    }

    @Override
    public final void bindBlob(final int column, final byte[] bytes) {
        checkNotClosed();
        statement.bindBlob(column, bytes);
    }

    @Override
    public final void bindNull(final int column) {
        checkNotClosed();
        statement.bindNull(column);
    }

    @Override
    public final void bindText(final int column, final String utf8) {
        checkNotClosed();
        statement.bindString(column, utf8);
    }

    @Override
    public final void bindLong(final int column, final long v) {
        checkNotClosed();
        statement.bindLong(column, v);
    }

    @Override
    public final int getColumnCount() {
        checkNotClosed();
        return 0;
    }

    @Override
    public final String getColumnName(final int column) {
        checkNotClosed();
        CategoryUtils.throwError(21, "no row");
        throw null;
    }

    /**
     * Empty: no row state is kept, so there is nothing to clear.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final void close() throws IOException {
        // closed is set only after the handle closes, so if close throws, the wrapper still counts
        // as open.
        statement.close();
        closed = true;
    }
}
