/*
 * Reads a JSON asset once through the shared Jackson mapper into a StorageDTO, whose records list
 * fetchById then scans. load must be called before fetchById or storageDTO give results.
 */
package com.dradato.polydata.storage;

import android.content.Context;

import com.dradato.polydata.domain.BasicPoly;
import com.dradato.polydata.domain.BasicPolyList;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Index records read from a JSON asset whose "records" array holds them.
 */
public class AssetStorage {

    /**
     * Static and shared: SQLiteStorage also uses this mapper, to write each record as the JSON
     * text of its row.
     */
    public static ObjectMapper objectMapper = new ObjectMapper();

    private StorageDTO storageDTO;

    /**
     * I/O failures are rethrown unchecked.
     */
    public void load(Context context, String asset) {
        try (InputStream is = context.getAssets().open(asset)) {
            storageDTO = objectMapper.readValue(is, StorageDTO.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public StorageDTO storageDTO() {
        return storageDTO;
    }

    /**
     * The record with that _id, or null.
     */
    public BasicPoly fetchById(String id) {
        // Scans in asset order and returns the first record whose _id matches. Before load,
        // storageDTO is null and this throws NullPointerException.
        for (BasicPoly poly : storageDTO.getRecords()) {
            if (id.equals(poly._id())) {
                return poly;
            }
        }
        return null;
    }

    public static class StorageDTO {

        private BasicPolyList records;

        public BasicPolyList getRecords() {
            return records;
        }

        public void setRecords(BasicPolyList records) {
            this.records = records;
        }
    }
}
