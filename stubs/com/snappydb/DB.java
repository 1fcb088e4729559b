// Stand-in for SnappyDB's DB: the key-value store handle, with only the members the app calls.
package com.snappydb;

public interface DB {

    void put(String key, Object value) throws SnappydbException;

    <T> T getObject(String key, Class<T> className) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;

    void del(String key) throws SnappydbException;

    /** Keys starting with prefix, in key order. */
    String[] findKeys(String prefix) throws SnappydbException;

    void close() throws SnappydbException;

    void destroy() throws SnappydbException;

    boolean isOpen() throws SnappydbException;
}
