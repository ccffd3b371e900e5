package com.dorvobex.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most maxSize entries; a put beyond that drops the eldest entry.
 */
public class BoundedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public BoundedLinkedHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
