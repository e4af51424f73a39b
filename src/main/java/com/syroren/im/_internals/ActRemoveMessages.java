/*
 * Removes messages from one chat's table according to RemovingClauses. The table config is built
 * from the chat's target, and the target is logged first. A non-empty message list becomes a
 * single raw UPDATE keyed on the codec-encoded message keys. ActFetchMessages filters by the same
 * deleted column, so marked rows stop appearing in fetches.
 */
package com.syroren.im._internals;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syroren.im._internals.log.Log;
import com.syroren.im._internals.log.trace.Trace;
import com.syroren.im.db.DBService;
import com.syroren.im.model.Chat;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.chat.store.RemovingClauses;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 删除消息
 */
public class ActRemoveMessages implements DBService.Action {
    private static final String TAG = "RemoveMessages";
    private final RemovingClauses clauses;
    private final Chat chat;

    ActRemoveMessages(@NonNull Chat chat, @NonNull RemovingClauses clauses) {
        this.clauses = clauses;
        this.chat = chat;
    }

    @Override
    public void process(OrmLiteSqliteOpenHelper helper, DBService.DaoSet daoSet) throws SQLException {
        Log.i(TAG, Trace.once(chat.getTarget().toString()));
        DatabaseTableConfig config = BeanMessage.conversationConfig(chat.getTarget());
        // The do/while(false) is a block that break can leave. A non-null table name skips the
        // log. A null name is only logged, and the code below still runs with the same config.
        do {
            if (config.getTableName() != null) {
                break;
            }
            Log.e("ActRemoveMessages", Trace
                    .once()
                    .method("process")
                    .info("table name exception", null));
        } while (false);
        // Null messages means the whole table goes through TableUtils.clearTable. An empty list changes
        // nothing. Otherwise rows are not removed but get the deleted flag set to 1.
        if (clauses.messages == null) {
            TableUtils.clearTable(helper.getConnectionSource(), config);
        } else if (clauses.messages.size() > 0) {
            Dao<BeanMessage, ?> dao = daoSet.create(config, BeanMessage.class);
            List<String> donePendingKeys = new ArrayList<>();
            for (Message message : clauses.messages) {
                // 单引号转义，避免 key 破坏 SQL 语句
                String key = String.valueOf(BeanMessage.codecs.encode(message).key).replace("'", "''");
                donePendingKeys.add("'" + key + "'");
            }
            // Two keys k1 and k2 give UPDATE conversation_<id> SET deleted=1 WHERE key IN
            // ('k1','k2'). Keys that match no row change nothing, and a repeated key is harmless.
            String keys = TextUtils.join(",", donePendingKeys);
            String sql = String.format(
                    Locale.US,
                    "UPDATE %s SET %s=1 WHERE key IN (%s)",
                    config.getTableName(),
                    BeanMessage.FieldDelFlag,
                    keys);
            dao.updateRaw(sql);
        }
    }

    @Override
    public String toString() {
        return "Hummer.ActRemoveMessages | chat: " + chat + ", clauses: " + clauses;
    }
}
