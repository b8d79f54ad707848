package unnamed;

/** One row of users_table in the common database: a user account signed in on this device. */
public final class UserRecord {
    public final String instance;
    public final String userId;
    public final String databaseName;
    public final String prefsName;
    public final String email;

    public UserRecord(String instance, String userId, String databaseName, String prefsName, String email) {
        this.instance = instance;
        this.userId = userId;
        this.databaseName = databaseName;
        this.prefsName = prefsName;
        this.email = email;
    }
}
