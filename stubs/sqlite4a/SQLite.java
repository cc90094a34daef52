package sqlite4a;

import android.content.Context;

/**
 * Stand-in for the sqlite4a library's native loader, which no registry serves and which cannot
 * load on the JVM. SQLiteStorage uses the platform's android.database.sqlite here, so there is
 * nothing to load.
 */
public class SQLite {

    public static void loadLibrary(Context context) {
    }
}
