/*
 * Reads a page of one chat's stored messages into results, skipping rows flagged deleted. When the
 * clauses carry a before message, only rows with a lower rowId than that message's row are taken.
 * The query orders by rowId descending, so the limit keeps the newest rows of that range; the list
 * is then reversed into ascending order. Callers read results after process has run.
 */
package com.syroren.im._internals;

import android.support.annotation.NonNull;

import com.syroren.im.db.DBService;
import com.syroren.im.model.Chat;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.chat.store.FetchingClauses;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 拉取消息
 */
public class ActFetchMessages implements DBService.Action {
    private final Chat chat;
    private final FetchingClauses clauses;

    ActFetchMessages(@NonNull Chat chat, @NonNull FetchingClauses clauses) {
        this.chat = chat;
        this.clauses = clauses;
    }

    /**
     * Stays null until process runs. Afterwards it holds the decoded messages, oldest first, minus
     * any rows the codecs decode to null.
     */
    List<Message> results;

    @Override
    public void process(OrmLiteSqliteOpenHelper helper, DBService.DaoSet daoSet) throws SQLException {
        DatabaseTableConfig config = BeanMessage.conversationConfig(chat.getTarget());
        String tableName = config.getTableName();
        QueryBuilder<BeanMessage, String> builder = daoSet.create(config, null).queryBuilder();
        Where<BeanMessage, String> where = builder.where();
        where.ne(BeanMessage.FieldDelFlag, true);
        if (clauses.getBeforeMessage() != null) {
            where.and();
            BeanMessage.DBMessageData encoded = BeanMessage.codecs.encode(clauses.getBeforeMessage());
            // 单引号转义，避免 key 破坏 SQL 语句
            where.raw(String.format(Locale.US, "rowId < (SELECT rowId FROM %s WHERE key='%s')",
                    tableName, String.valueOf(encoded.key).replace("'", "''")));
        }
        if (clauses.getLimit() != null) {
            builder.limit((long) (clauses.getLimit()));
        }
        // Example: with limit 20 and the before message at rowId 100, the query takes the 20
        // highest non-deleted rowIds below 100 in descending order, and the reverse below turns
        // them ascending.
        builder.orderByRaw("rowId DESC");
        results = BeanMessage.toMessages(builder.query());
        Collections.reverse(results);
    }

    @Override
    public String toString() {
        return "Hummer.FetchMessages | chat: " + chat + ", clauses: " + clauses;
    }
}
