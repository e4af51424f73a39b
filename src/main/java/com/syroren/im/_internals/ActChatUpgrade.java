/*
 * Migrates the conversation table after a database version change, comparing the old and new
 * versions reported by DBService. Only an upgrade whose old version is 1 touches the schema: it
 * adds the latest_msg, unread_num and timestamp columns. It then queues a query over all
 * conversations and, for each one, an ActUpdateChatLatestMsg to fill them in. Equal versions, a
 * downgrade, or an upgrade from any other version dispatch success at once.
 */
package com.syroren.im._internals;

import com.syroren.im.HMR;
import com.syroren.im._internals.log.Log;
import com.syroren.im._internals.log.trace.Trace;
import com.syroren.im.db.DBActions;
import com.syroren.im.db.DBService;
import com.syroren.im.model.completion.CompletionUtils;
import com.syroren.im.model.completion.RichCompletion;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据库版本升级后数据库迁移
 */
public class ActChatUpgrade implements DBService.Action {
    private static String TAG = "ActChatUpgrade";
    private RichCompletion completion;

    ActChatUpgrade(RichCompletion completion) {
        this.completion = completion;
    }

    @Override
    public void process(OrmLiteSqliteOpenHelper helper, DBService.DaoSet daoSet) throws SQLException {
        Log.i(TAG, Trace.once("Upgrade conversation table"));
        int oldVersion = HMR.getService(DBService.class).getOldVersion();
        int newVersion = HMR.getService(DBService.class).getNewVersion();
        if (oldVersion == newVersion) {
            CompletionUtils.dispatchSuccess(completion);
            return;
        }
        Dao<BeanConversation, ?> dao = daoSet.create(null, BeanConversation.class);
        if (oldVersion < newVersion) {
            if (oldVersion == 1) {
                // If any ALTER fails, the SQLException leaves process before the query is queued,
                // and the completion is never dispatched.
                dao.executeRaw("ALTER TABLE `" + dao.getTableName() + "` ADD COLUMN latest_msg TEXT;");
                dao.executeRaw("ALTER TABLE `" + dao.getTableName() + "` ADD COLUMN unread_num INTEGER;");
                dao.executeRaw("ALTER TABLE `" + dao.getTableName() + "` ADD COLUMN timestamp REAL;");
                // Success is dispatched from the query callback, after every
                // ActUpdateChatLatestMsg has been handed to execute. It is not dispatched when
                // process returns, so the completion follows the hand-off of those updates.
                HMR.getService(DBService.class).execute(new DBActions().queryAll(BeanConversation.class, new DBActions.QueryAcceptor<BeanConversation>() {
                    @Override
                    public void onQueryResults(List<BeanConversation> chatBeans) {
                        for (BeanConversation beanConversation : chatBeans) {
                            HMR.getService(DBService.class).execute(new ActUpdateChatLatestMsg(BeanConversation.toConversation(beanConversation)));
                        }
                        CompletionUtils.dispatchSuccess(completion);
                    }
                }));
            } else {
                CompletionUtils.dispatchSuccess(completion);
            }
        } else {
            CompletionUtils.dispatchSuccess(completion);
        }
    }
}
