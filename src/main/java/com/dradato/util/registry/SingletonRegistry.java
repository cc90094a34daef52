package com.dradato.util.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per name, shared by every thread.
 */
public class SingletonRegistry {

    private static final Map<String, Object> instances = new HashMap<>();

    /**
     * Returns the instance kept under name, made with the class's no-argument constructor on
     * first use.
     */
    public static synchronized <T> T get(String name, Class<T> type) {
        Object instance = instances.get(name);
        if (instance == null) {
            try {
                instance = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            instances.put(name, instance);
        }
        return type.cast(instance);
    }
}
