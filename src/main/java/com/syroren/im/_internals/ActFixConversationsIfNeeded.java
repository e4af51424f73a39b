/*
 * Repairs the conversation index and the message tables that hang off it. process loads every
 * conversation row and skips rows with a null name. A name that IDFactory cannot turn back into an
 * identifier loses its conversation row and its conversation_ message table. For a parseable name,
 * the message table is probed and created if the probe fails. Every step swallows SQLException, so
 * one broken conversation does not stop the rest, and a failure to read the list ends the action
 * quietly.
 */
package com.syroren.im._internals;

import com.syroren.im.db.DBService;
import com.syroren.im.model.id.IDFactory;
import com.syroren.im.model.id.Identifiable;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 修复数据库
 */
public final class ActFixConversationsIfNeeded implements DBService.Action {
    /**
     * The table name is built from the raw stored name, because no identifier exists to pass to
     * conversationConfig. Each of the two steps runs even if the other fails. dropTable is called
     * with ignoreErrors set to true.
     */
    private void dropIllegalConversation(OrmLiteSqliteOpenHelper helper, DBService.DaoSet daoSet, BeanConversation conversation) {
        try {
            daoSet.create(null, BeanConversation.class).deleteById(conversation.name);
        } catch (SQLException ignored) {
        }
        try {
            DatabaseTableConfig<BeanMessage> conversationConfig = new DatabaseTableConfig<>();
            conversationConfig.setTableName("conversation_" + conversation.name);
            conversationConfig.setDataClass(BeanMessage.class);
            TableUtils.dropTable(helper.getConnectionSource(), conversationConfig, true);
            // Clearing the DAO cache keeps DaoManager from handing out DAOs built for the table
            // just dropped.
            DaoManager.clearCache();
        } catch (SQLException ignored) {
        }
    }

    private void recoverMissingMessageTable(OrmLiteSqliteOpenHelper helper, DBService.DaoSet daoSet, Identifiable remoteID) {
        DatabaseTableConfig config = BeanMessage.conversationConfig(remoteID);
        try {
            // Any failure of this probe is taken to mean the table is missing. A failed
            // createTable is ignored too, for example when the probe failed for some other reason
            // and the table already exists.
            daoSet.create(config, null).queryRaw("SELECT * FROM " + config.getTableName() + " LIMIT 1").getResults();
        } catch (SQLException ignores) {
            try {
                TableUtils.createTable(helper.getConnectionSource(), config);
            } catch (SQLException ignored) {
            }
            // The cache is cleared even when createTable failed, so the next DAO lookup for this
            // table starts fresh.
            DaoManager.clearCache();
        }
    }

    @Override
    public void process(OrmLiteSqliteOpenHelper helper, DBService.DaoSet daoSet) throws SQLException {
        Dao<BeanConversation, ?> dao = daoSet.create(null, BeanConversation.class);
        List<BeanConversation> list;
        try {
            list = dao.queryForAll();
        } catch (SQLException ignored) {
            return;
        }
        for (BeanConversation conversation : list) {
            if (conversation.name == null) {
                continue;
            }
            Identifiable rich = IDFactory.makeId(conversation.name);
            if (rich == null) {
                dropIllegalConversation(helper, daoSet, conversation);
                continue;
            }
            recoverMissingMessageTable(helper, daoSet, rich);
        }
    }

    @Override
    public String toString() {
        return "Hummer.FixConversationsIfNeeded";
    }
}
