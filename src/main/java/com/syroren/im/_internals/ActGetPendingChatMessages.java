/*
 * Loads every row of the pending_chat_messages table, decodes the rows into messages, and hands
 * the list to the acceptor from within process. Rows that do not decode are left out. An
 * SQLException from the query propagates, and the acceptor is then never called.
 */
package com.syroren.im._internals;

import android.support.annotation.NonNull;

import com.syroren.im.db.DBService;
import com.syroren.im.model.chat.Message;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 未发成功的消息
 */
public class ActGetPendingChatMessages implements DBService.Action {
    private final Acceptor acceptor;

    interface Acceptor {
        void onAcquired(List<Message> pending);
    }

    ActGetPendingChatMessages(@NonNull Acceptor acceptor) {
        this.acceptor = acceptor;
    }

    @Override
    public void process(OrmLiteSqliteOpenHelper helper, DBService.DaoSet daoSet) throws SQLException {
        List<BeanMessage> list = daoSet.create(BeanMessage.pendingConfig(), null).queryForAll();
        // The acceptor gets its own ArrayList copy of the decoded list.
        acceptor.onAcquired(new ArrayList<>(BeanMessage.toMessages(list)));
    }

    @Override
    public String toString() {
        return "Hummer." + this.getClass().getSimpleName();
    }
}
