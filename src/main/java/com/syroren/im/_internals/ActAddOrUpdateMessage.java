/*
 * Upserts one chat message into that chat's own message table. The message is encoded into a row
 * stamped with the current time, and the row's key is checked against the table. A new key inserts
 * the full row; a known key rewrites only the content column. The callback then reports which path
 * ran: true for an insert, false for an update.
 */
package com.syroren.im._internals;

import com.syroren.im.db.DBService;
import com.syroren.im.model.Chat;
import com.syroren.im.model.chat.Message;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Locale;

/**
 * 新增或更新信息（upsert）
 */
public final class ActAddOrUpdateMessage implements DBService.Action {
    private final Chat chat;
    private final Message message;
    private final Callback completion;

    public interface Callback {
        void afterSaved(boolean newly);
    }

    ActAddOrUpdateMessage(Chat chat, Message message, Callback completion) {
        this.chat = chat;
        this.message = message;
        this.completion = completion;
    }

    @Override
    public void process(OrmLiteSqliteOpenHelper helper, DBService.DaoSet daoSet) throws SQLException {
        BeanMessage beanMessage = BeanMessage.fromMessage(message, System.currentTimeMillis());
        DatabaseTableConfig config = BeanMessage.conversationConfig(chat.getTarget());
        if (!daoSet.create(config, null).idExists(beanMessage.key)) {
            daoSet.create(config, null).create(beanMessage);
            completion.afterSaved(true);
        } else {
            // On the update path only content changes. The stored type, deleted flag and ts keep
            // their old values, so a row already marked deleted stays deleted after this update.
            String stmt = String.format(Locale.US, "UPDATE %s SET %s = ? WHERE key = ?",
                    config.getTableName(),
                    BeanMessage.FieldContent);
            daoSet.create(config, null).updateRaw(stmt, beanMessage.content, beanMessage.key);
            completion.afterSaved(false);
        }
    }

    @Override
    public String toString() {
        return "Hummer.ActAddOrUpdateMessage | chat: " + chat + ", message: " + message;
    }
}
