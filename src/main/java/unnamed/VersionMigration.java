/*
 * Base for a migration between two schema versions. A subclass overrides migrateDatabase,
 * migrateConnection or both, and any path left without an override ends in
 * MissingImplementationError.
 */
package unnamed;

public abstract class VersionMigration {
    public final int startVersion;
    public final int endVersion;

    public VersionMigration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public void migrateDatabase(SqlDatabase database) {
        database.getClass();
        throw new MissingImplementationError("Migration functionality with a SupportSQLiteDatabase (without a provided SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function.");
    }

    /**
     * For a SupportSqlConnection, it forwards the wrapped database, so overriding migrateDatabase
     * alone serves both entry points; any other connection type needs this method overridden.
     */
    public void migrateConnection(SqlConnection connection) {
        connection.getClass();
        if (!(connection instanceof SupportSqlConnection)) {
            throw new MissingImplementationError("Migration functionality with a provided SQLiteDriver requires overriding the migrate(SQLiteConnection) function.");
        }
        migrateDatabase(((SupportSqlConnection) connection).database);
    }
}
