/*
 * Holds a statement's SQL text and owning connection plus a closed flag; throwIfClosed returns
 * while open and hands code 21 to CategoryUtils.raise once closed.
 */
package unnamed;

public abstract class AbstractStatement implements SqlStatement {
    public final String sql;
    public boolean closed;
    public final SqlConnection connection;

    public AbstractStatement(SqlConnection sqlConnection, String str) {
        this.connection = sqlConnection;
        this.sql = str;
    }

    public final void throwIfClosed() {
        if (!this.closed) {
            return;
        }
        CategoryUtils.raise(21, "statement is closed");
        throw null;
    }
}
