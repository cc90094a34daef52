package com.dradato.polydata.storage.sqlite4a;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dradato.polydata.domain.BasicPoly;
import com.dradato.polydata.storage.AssetStorage;
import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * Records kept in an SQLite database file, one row per _id.
 */
public class SQLiteStorage {

    private final SQLiteDatabase db;

    /**
     * Opens the database file at path, creating it and its table when missing.
     */
    public SQLiteStorage(String path) {
        db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS records (_id TEXT PRIMARY KEY, data TEXT)");
    }

    /**
     * Keeps the record under its _id, replacing one kept before.
     */
    public void addPoly(BasicPoly poly) {
        try {
            db.execSQL("INSERT OR REPLACE INTO records (_id, data) VALUES (?, ?)",
                    new Object[]{poly._id(), AssetStorage.objectMapper.writeValueAsString(poly)});
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean hasPoly(String id) {
        return DatabaseUtils.queryNumEntries(db, "records", "_id = ?", new String[]{id}) > 0;
    }

    public void removePoly(String id) {
        db.delete("records", "_id = ?", new String[]{id});
    }
}
