/* Stand-in for the AdMobGen ad SDK's internals: its database, holding the daily frequency table. */
package cn.ixdania.admobgensdk.biz.frequency.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context, int version) {
        super(context, "admobgen.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE frequency (id TEXT PRIMARY KEY, ad_type TEXT, ad_index INTEGER,"
                + " fre_date TEXT, fre_count INTEGER, platform TEXT, total_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS frequency");
        onCreate(db);
    }
}
