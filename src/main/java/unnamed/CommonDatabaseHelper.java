package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database shared by every user of the device ("fast_budget_common_db.db"): users_table maps
 * a user (firebase_instance, firebase_id) to the names of his budget database and preferences file.
 */
public class CommonDatabaseHelper extends SQLiteOpenHelper {

    public CommonDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS users_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "firebase_instance TEXT, firebase_id TEXT, database_name TEXT, shared_pref_name TEXT, user_name TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
