/*
 * Holds Guava loading caches keyed by integer id, one per entity class, with each value wrapped in
 * Optional so a missing row can be cached as absent. A Cache maps each entity class to a
 * CacheTable, which pairs the class, its SQL query and its TypedCache. invalidateAll and cleanUp
 * walk that map to drop or maintain every table's entries, so tables must be set before either is
 * called. Static maps index instances by database and by string, and a shared placeholder cache
 * answers each key with absent.
 */
package com.brilano.book.stroage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ConcurrentHashMap;

public class Cache {

    private static final ConcurrentHashMap<SQLiteDatabase, Cache> instancesByDb = new ConcurrentHashMap();
    static final ConcurrentHashMap<String, Cache> instances = new ConcurrentHashMap();
    /**
     * Soft values let the garbage collector reclaim entries under memory pressure. The loader
     * never reads storage: each miss logs the key and caches Optional.absent().
     */
    private static final TypedCache placeholderCache =
            new TypedCache((String) null, CacheBuilder.newBuilder().softValues().build(new CacheLoader() {


                public Optional<Entity2> loadPlaceholder(Integer key) {
                    Log.d("Cache", "load: key:" + key);
                    return Optional.absent();
                }

                @Override
                public Object load(Object o) throws Exception {
                    return loadPlaceholder((Integer) o);
                }
            }));

    public interface CacheStrategy {
        CacheBuilder builder();
    }

    static class CacheTable<T extends Entity2> {
        Class<T> entityClass;
        String query;
        TypedCache<T> cache;
    }

    public static class TypedCache<T extends Entity2> {
        final String name;
        /**
         * Values are Optional because a Guava loader may not return null, so "no row" is stored as
         * absent.
         */
        final LoadingCache<Integer, Optional<T>> cache;

        TypedCache(String name, LoadingCache<Integer, Optional<T>> cache) {
            this.name = name;
            this.cache = cache;
        }
    }

    ConcurrentHashMap<Class<? extends Entity2>, CacheTable> tables;
    private static final ConcurrentHashMap<Class<? extends Entity2>, CacheStrategy> strategies = new ConcurrentHashMap();
    SQLiteOpenHelper helper;
    public void invalidateAll() {
        for (CacheTable table : tables.values())
            table.cache.cache.invalidateAll();
    }

    public void cleanUp() {
        for (CacheTable table : tables.values()) {
            table.cache.cache.cleanUp();
        }
    }
}
