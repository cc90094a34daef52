package com.dradato.polydata.domain;

import java.util.HashMap;

/**
 * One record, its JSON fields kept by name.
 */
public class BasicPoly extends HashMap<String, Object> {

    public static BasicPoly newPoly(String id) {
        BasicPoly poly = new BasicPoly();
        poly.put("_id", id);
        return poly;
    }

    public String _id() {
        return (String) get("_id");
    }

    /**
     * The field's value, null when absent.
     */
    public Object fetch(String key) {
        return get(key);
    }

    public String getLink() {
        return (String) get("link");
    }
}
