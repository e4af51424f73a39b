/*
 * Maps one list-state table row to an object: convertFrom reads ListInfo_-prefixed columns from
 * the cursor's current row into the sync key, has-more flag, total count and sync version, setting
 * bits 1 to 5 through the inherited setBit. Its id is never derived; getId and getId4 return
 * whatever id was read.
 */
package com.brilano.book.model.domain;

import android.database.AbstractCursor;
import android.database.Cursor;

import com.brilano.book.stroage.Entity2;

import java.util.LinkedHashMap;

public class ListInfo extends Entity2 implements Cloneable {

    /**
     * Hashes of ListInfo_-prefixed names; only columns whose names hash alike are read.
     */
    private static final int ID_HASH = "ListInfo_id".hashCode();

    private static final int SYNCKEY_HASH = "ListInfo_synckey".hashCode();

    private static final int HAS_MORE_HASH = "ListInfo_hasMore".hashCode();

    private static final int TOTAL_COUNT_HASH = "ListInfo_totalCount".hashCode();

    private static final int SYNC_VER_HASH = "ListInfo_syncver".hashCode();

    private static final LinkedHashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    static {
        COLUMNS.put("id", "integer primary key");
        COLUMNS.put("synckey", "integer");
        COLUMNS.put("hasMore", "integer");
        COLUMNS.put("totalCount", "integer");
        COLUMNS.put("syncver", "integer");
    }

    private int id;

    /**
     * synckey and syncver are long fields read with getLong although declared integer in the
     * schema.
     */
    private long synckey;

    private boolean hasMore;

    private int totalCount;

    private long syncver;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Get the value for the field id.
     */
    @Override
    public int getId() {
        return getId4();
    }

    /**
     * Returns the stored id.
     */
    public int getId4() {
        // No fallback here: before an id column is read this returns 0, the field's default.
        return id;
    }

    @Override
    public void convertFrom(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        // Returns without reading when there are no column names or the cursor is not an
        // AbstractCursor. The cursor is left open.
        if (columnNames == null || !(cursor instanceof AbstractCursor)) {
            return;
        }
        AbstractCursor ac = (AbstractCursor)cursor;
        for (int i = 0; i < columnNames.length; ++i) {
            final int hash = columnNames[i].hashCode();
            if (hash == ID_HASH) {
                this.id = ac.getInt(i);
                this.setBit(1);
                continue;
            }
            if (hash == SYNCKEY_HASH) {
                this.synckey = ac.getLong(i);
                this.setBit(2);
                continue;
            }
            if (hash == HAS_MORE_HASH) {
                // The flag is true only for a stored 1; 0, 2 or -1 all read as false.
                this.hasMore = (ac.getInt(i) == 1);
                this.setBit(3);
                continue;
            }
            if (hash == TOTAL_COUNT_HASH) {
                this.totalCount = ac.getInt(i);
                this.setBit(4);
                continue;
            }
            if (hash == SYNC_VER_HASH) {
                this.syncver = ac.getLong(i);
                this.setBit(5);
                continue;
            }
        }
    }

    /**
     * Returns the superclass clone cast to ListInfo; clone delegates here.
     */
    public ListInfo copy() throws CloneNotSupportedException {
        return (ListInfo)super.clone();
    }
}
