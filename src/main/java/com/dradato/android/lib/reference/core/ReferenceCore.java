/*
 * Keeps the app-wide document index read from assets and the favorites store, and serves both
 * through one shared instance. The load task calls openFavorites and then loadIndex, and until
 * each has run its field is null, so record and favorite lookups depend on that order. The main
 * activity reads state to choose between the list, loading and error screens. Documents are read
 * in two steps: first the index record, then the asset file that the record's link names.
 */
package com.dradato.android.lib.reference.core;

import android.content.Context;
import android.content.res.AssetManager;

import com.dradato.polydata.domain.BasicPoly;
import com.dradato.polydata.domain.BasicPolyList;
import com.dradato.polydata.storage.AssetStorage;
import com.dradato.polydata.storage.sqlite4a.SQLiteStorage;
import com.dradato.util.registry.SingletonRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import sqlite4a.SQLite;

/**
 * Main reference storage core.
 */
public class ReferenceCore {

    /**
     * Looked up by the key "referenceCore", and every caller in these files goes through here.
     */
    public static ReferenceCore getInstance() {
        return SingletonRegistry.get("referenceCore", ReferenceCore.class);
    }
    
    private AssetStorage storage;
    
    private SQLiteStorage favorites;

    private LoadState state = LoadState.INITIAL;

    /**
     * Resolves pid to an index record, then parses the asset at that record's link with the shared
     * object mapper. A read failure comes back as a RuntimeException, and the stream is closed
     * whether parsing succeeds or not.
     */
    public BasicPoly loadPoly(Context context, String pid) {
        BasicPoly record = storage.fetchById(pid);
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(record.getLink());
            return AssetStorage.objectMapper.readValue(is, BasicPoly.class);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * XORs each byte of the string, taken in the platform default encoding, with 20, then reads
     * the result as UTF-8.
     */
    public String xorDecode(String str) {
        byte [] bytes = str.getBytes();
        for(int i = 0 ; i < bytes.length ; i++) {
            bytes[i] = (byte)(bytes[i] ^ 20);
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public void openFavorites(Context context) {
        // The native library is loaded before the storage is built in the "favorites" directory
        // under the app's files dir.
        SQLite.loadLibrary(context);
        File dir = new File(context.getFilesDir(), "favorites");
        favorites = new SQLiteStorage(dir.getPath());
    }

    public enum LoadState {
        LOADED, IN_PROGRESS, INITIAL
    }

    public LoadState getState() {
        return state;
    }

    /**
     * Runs on the load task. getRecords and loadPoly depend on storage set here.
     */
    public void loadIndex(Context context) {
        // If storage.load throws, state stays IN_PROGRESS and the exception reaches the load task.
        state = LoadState.IN_PROGRESS;

        storage = new AssetStorage();
        storage.load(context, "index.json");

        state = LoadState.LOADED;
    }

    public boolean isFavorite(String document) {
        return favorites.hasPoly(document);
    }

    public BasicPolyList getRecords() {
        return storage.storageDTO().getRecords();
    }

    public void addFavorite(String document) {
        BasicPoly poly = BasicPoly.newPoly(document);
        favorites.addPoly(poly);
    }

    public void removeFavorite(String document) {
        favorites.removePoly(document);
    }
}
