/*
 * Persisted row shape for chat messages. It is used both for the per-chat tables, named
 * conversation_ plus the chat's id string, and for the shared pending_chat_messages table.
 * Conversion to and from Message goes through the static codecs. Encoding yields key and content,
 * the codecs supply the type string, and decoding takes the type plus key and content back. The
 * Field constants are the column names that the raw SQL in the action classes is built from.
 */
package com.syroren.im._internals;

import com.syroren.im._internals.shared.CodecManager;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.id.IDFactory;
import com.syroren.im.model.id.Identifiable;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息的数据库存储实体
 */
public final class BeanMessage implements Serializable {

    /**
     * These names are both the ORMLite column names and the identifiers spliced into raw SQL
     * elsewhere. Renaming one changes the schema of existing tables as well as those statements.
     */
    static final String FieldKey = "key";
    static final String FieldType = "type";
    static final String FieldContent = "content";
    static final String FieldDelFlag = "deleted";
    static final String FieldTimestamp = "ts";

    /**
     * The key is the primary id, so idExists, the key IN lookup and the rowId subquery all match
     * on it.
     */
    @DatabaseField(dataType = DataType.STRING, columnName = FieldKey, id = true)
    String key;
    @DatabaseField(dataType = DataType.STRING, canBeNull = false, columnName = FieldType)
    String type;
    @DatabaseField(dataType = DataType.STRING, canBeNull = false, columnName = FieldContent)
    String content;
    /**
     * Soft-delete flag. New rows get false; ActRemoveMessages sets it to 1, and ActFetchMessages
     * skips rows where it is set.
     */
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false, columnName = FieldDelFlag)
    boolean deleted;
    /**
     * Milliseconds passed in by fromMessage at save time. The update path of ActAddOrUpdateMessage
     * leaves it unchanged.
     */
    @DatabaseField(dataType = DataType.LONG, canBeNull = false, columnName = FieldTimestamp)
    long ts;

    public static class DBMessageData {
        public final String key;
        public final String content;

        public DBMessageData(String key, String content) {
            this.key = key;
            this.content = content;
        }

        @Override
        public String toString() {
            return "DBMessageData{" + key + ", " + content + "}";
        }
    }

    /**
     * One codec registry shared by every row. From its use here, the String parameter pairs with
     * the type tag returned by getDataType and passed back to decode.
     */
    static public final CodecManager<String, DBMessageData, Message> codecs = new CodecManager<>();

    /**
     * ORMLite builds rows read from the database through this no-argument constructor.
     */
    public BeanMessage() {
    }

    private BeanMessage(String key, String type, String content, Long ts) {
        this.content = content;
        this.key = key;
        this.type = type;
        this.deleted = false;
        // A null ts leaves the field at 0.
        if (ts != null) {
            this.ts = ts;
        }
    }

    /**
     * One table per chat, named from IDFactory.makeString. Two identifiers that produce the same
     * string share one table.
     */
    static DatabaseTableConfig<BeanMessage> conversationConfig(Identifiable chat) {
        DatabaseTableConfig<BeanMessage> config = new DatabaseTableConfig<>();
        config.setTableName("conversation_" + IDFactory.makeString(chat));
        config.setDataClass(BeanMessage.class);
        return config;
    }

    static BeanMessage fromMessage(Message message, Long ts) {
        DBMessageData data = codecs.encode(message);
        return new BeanMessage(data.key, codecs.getDataType(message), data.content, ts);
    }

    static List<BeanMessage> fromMessages(List<Message> messages) {
        List<BeanMessage> results = new ArrayList<>();
        for (Message message : messages) {
            // Each message gets its own currentTimeMillis, so the ts values in one list can differ
            // by a few milliseconds.
            results.add(fromMessage(message, System.currentTimeMillis()));
        }
        return results;
    }

    static DatabaseTableConfig<BeanMessage> pendingConfig() {
        DatabaseTableConfig<BeanMessage> config = new DatabaseTableConfig<>();
        config.setTableName("pending_chat_messages");
        config.setDataClass(BeanMessage.class);
        return config;
    }

    static Message toMessage(BeanMessage bean) {
        return codecs.decode(bean.type, new DBMessageData(bean.key, bean.content));
    }

    static List<Message> toMessages(List<BeanMessage> beans) {
        List<Message> results = new ArrayList<>();
        for (BeanMessage bean : beans) {
            Message message = toMessage(bean);
            // A bean the codecs decode to null is dropped, so the result can be shorter than
            // beans.
            if (message != null) {
                results.add(message);
            }
        }
        return results;
    }

    @Override
    public String toString() {
        return "BeanMessage{" + key + ", " + type + ", " + content + "}";
    }
}
