/*
 * Guava CacheLoader that fills a CacheTable's cache from SQLite through the owning Cache's helper.
 * A single load binds the key as the query's one parameter and builds an entity from the first row
 * only. A bulk load splices all keys into the query and maps every returned row by getId(). Both
 * paths return Optional.absent() for keys with no row, so misses are cached too. The table and
 * cache fields must be set before any load.
 */
package com.brilano.book.stroage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseBooleanArray;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.cache.CacheLoader;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

class TableLoader extends CacheLoader {

    Cache.CacheTable table;
    Cache cache;

    @Override
    public Object load(Object o) throws Exception {
        return loadByKey((Integer) o);
    }
    public Optional<Entity2> loadByKey(Integer key) throws Exception {
        SQLiteDatabase db = cache.helper.getReadableDatabase();
        Class<?> clazz = table.entityClass;
        Cursor cursor = db.rawQuery(table.query, new String[]{String.valueOf(key)});
        Entity2 item = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // newInstance needs an accessible no-argument constructor on the entity class;
                // convertFrom then fills the fields from the cursor row.
                item = (Entity2) clazz.newInstance();
                item.convertFrom(cursor);
            }
            cursor.close();
        }
        return Optional.fromNullable(item);
    }

    private Joiner joiner = Joiner.on(",");

    @Override
    public Map loadAll(Iterable iterable) throws Exception {
        SQLiteDatabase db = cache.helper.getReadableDatabase();
        Class<?> clazz = table.entityClass;
        // Every '?' is replaced by the comma-joined keys, so keys 1, 2 and 3 become "1,2,3". No
        // arguments are bound, and the query must accept a list where '?' stands.
        Cursor cursor = db.rawQuery(table.query.replace("?", joiner.join(iterable)), null);
        ImmutableMap.Builder builder = ImmutableMap.builder();
        SparseBooleanArray found = new SparseBooleanArray();
        if (cursor != null) {
            for (int i = 0, n = cursor.getCount(); i < n; i++) {
                cursor.moveToPosition(i);
                Entity2 item = (Entity2) clazz.newInstance();
                item.convertFrom(cursor);
                found.put(item.getId(), true);
                builder.put(item.getId(), Optional.of(item));
            }
            cursor.close();
        }
        // Guava's getAll rejects a loadAll result that lacks a requested key, so each id with no
        // returned row gets an absent entry.
        for (int id : (Iterable<Integer>)iterable)
            if (!found.get(id, false))
                builder.put(id, Optional.<Entity2>absent());
        return builder.build();
    }
}
