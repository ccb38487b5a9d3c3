/*
 * Opens a named SQLite database at a given version without creating or changing any tables, since
 * both schema hooks are empty.
 */
package store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the named database at the given schema version. */
public final class SchemaHelper extends SQLiteOpenHelper {

    public SchemaHelper(Context context, int version, String name) {
        super(context, name, null, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    /**
     * A higher version only records the new version number; existing tables stay exactly as they
     * were.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
