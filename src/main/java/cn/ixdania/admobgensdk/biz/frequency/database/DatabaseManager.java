/*
 * Holds one shared database helper and offers two table operations: replaceRows writes rows in one
 * transaction on a thread-pool executor, while queryRows reads rows synchronously and passes each
 * to a CursorHandler subclass, which keeps results in its own cache and loaded flag. closeAll is
 * the shared cleanup that closes cursors but leaves the database open, ending a transaction only
 * when asked.
 */
package cn.ixdania.admobgensdk.biz.frequency.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.thread.ThreadPoolManager;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseManager {
    private static DatabaseManager instance;
    private final DatabaseHelper dbHelper;

    /**
     * Creates the single instance on first use, taking the lock only while it is still null.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    private DatabaseManager() {
        dbHelper = new DatabaseHelper(ADMobGenSDK.instance().getAdMobSdkContext(), 6);
    }

    public void replaceRows(final String tableName, final List<ContentValues> contentValues) {
        if (TextUtils.isEmpty(tableName) || contentValues == null || contentValues.size() <= 0) {
            return;
        }

        // The write runs on the pool, so this method returns before the rows are stored.
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                boolean success = true;
                try {
                    // 写入数据库
                    db = dbHelper.getWritableDatabase();
                    db.beginTransaction();
                    for (int i=0; i < contentValues.size(); i++) {
                        ContentValues value = contentValues.get(i);
                        long result = db.replace(tableName, null, value);
                        // replace returns -1 on error; a failed row stops the loop and leaves the
                        // transaction unmarked, so ending it rolls back the whole batch.
                        if (result <= 0) {
                            success = false;
                            break;
                        }
                    }
                    if (success) {
                        db.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The caller's list is emptied here, so it must not be reused after being
                    // passed in.
                    contentValues.clear();
                    // Passing true ends the open transaction; the shared database stays open.
                    closeAll(true, db);
                }
            }
        });
    }

    /**
     * 查询数据，并把每一行交给 {@link CursorHandler#readRow(Cursor)} 处理
     */
    public void queryRows(String tableName, String selection, String[] selectionArgs, String orderBy,
                          CursorHandler handler) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(tableName, null, selection, selectionArgs, null, null, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (handler != null) {
                        handler.readRow(cursor);
                    }
                }
            }
            if (handler != null) {
                // Set only when the query and every readRow call finished without an exception,
                // including an empty result.
                handler.loaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the cursor is closed; the shared database stays open.
            closeAll(false, cursor, db);
        }
    }

    /**
     * Database handles are skipped rather than closed, optionally ending their transaction; an
     * exception from one closeable stops the rest from being processed.
     */
    private void closeAll(boolean closeTransaction, Closeable...closeables){
        if(closeables == null || closeables.length <= 0) {
            return;
        }
        try{
            for (Closeable closeable:closeables) {
                if (closeable instanceof SQLiteDatabase) {
                    if (closeTransaction) {
                        ((SQLiteDatabase) closeable).endTransaction();
                    }
                    continue;
                }
                closeable.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Subclasses fill cache from readRow; queryRows sets loaded after a successful read.
     */
    public static abstract class CursorHandler<T> {
        protected Map<String, T> cache = new HashMap<>();
        protected boolean loaded = false;

        protected abstract void readRow(Cursor cursor);
    }
}
